/*
 * Drives the in-game menus that the /om command opens for an op named Admin. It does so through
 * console lines that open, click in and close the menus. It checks that closing a menu writes its
 * contents back to Steve's saved data, and that the menu layouts are as expected. It also checks
 * that one player's data is locked while it is being edited, and that clicks are refused when
 * interaction is turned off, on placeholder slots, and while the target is online.
 */
package net.syranix.om;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;

class InventoryMenuTest extends PluginServerTest {

    private void assertShows(String expected, String... lines) {
        String shown = run(lines);
        assertTrue(shown.contains(expected), shown);
    }

    @Test
    void invseeSavesTheStorageSlotsOnClose() {
        assertShows("Admin opened \"Offline inventory\"", "Admin /om Steve invsee");
        // Admin takes the diamonds from the menu's slot 0; the bread then put into that slot is
        // what gets saved on close.
        assertShows("Moved DIAMOND x5 to slot 0", "click Admin 0");
        run("give Admin BREAD 2", "click Admin 37", "close Admin");
        assertEquals(new ItemStack(Material.BREAD, 2), user("Steve").getInventory().getItem(0));
        assertFalse(user("Steve").getInventory().contains(Material.DIAMOND));
        // The diamonds ended up in Admin's own inventory, not in the saved file.
        assertShows("inventory: 0=DIAMOND x5", "show Admin");
    }

    @Test
    void armorMenuShowsHelmetFirstAndSavesBootsFirst() {
        PlayerInventory saved = user("Steve").getInventory();
        saved.setBoots(new ItemStack(Material.IRON_BOOTS));
        saved.setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        saved.setItemInOffHand(new ItemStack(Material.SHIELD));
        // The armor menu lists the helmet first and the boots at slot 3, with the off hand at 4
        // and a barrier placeholder at 5, while the saved array runs boots first.
        assertShows("menu \"Offline armor\": 0=DIAMOND_HELMET x1, 3=IRON_BOOTS x1, 4=SHIELD x1, 5=BARRIER x1 \"null\"",
                "Admin /om Steve invsee armor", "show Admin");
        // Only the chestplate changes on close; the asserts below check that the empty leggings,
        // the other armor, the off hand and storage slot 0 were written back unchanged.
        run("give Admin DIAMOND_CHESTPLATE", "click Admin 9", "close Admin");
        assertNull(saved.getLeggings());
        assertEquals(new ItemStack(Material.IRON_BOOTS), saved.getBoots());
        assertEquals(new ItemStack(Material.DIAMOND_CHESTPLATE), saved.getChestplate());
        assertEquals(new ItemStack(Material.DIAMOND_HELMET), saved.getHelmet());
        assertEquals(new ItemStack(Material.SHIELD), saved.getItemInOffHand());
        assertEquals(new ItemStack(Material.DIAMOND, 5), saved.getItem(0));
    }

    @Test
    void enderChestSavesOnClose() {
        // The pearl from Admin's slot lands in the chest's first slot and is saved to Steve's
        // ender chest when Admin closes the menu.
        run("give Admin ENDER_PEARL 16", "Admin /om Steve ec", "click Admin 27", "close Admin");
        assertEquals(new ItemStack(Material.ENDER_PEARL, 16), user("Steve").getEnderChest().getItem(0));
    }

    @Test
    void onlyThePlayerBeingEditedIsLocked() {
        run("join Mod", "op Mod", "Mod /om Steve invsee");
        // The lock is held per target rather than per menu, so Mod's inventory view also blocks
        // Admin's armor and ender-chest views of Steve.
        assertShows("Steve is already being edited.", "Admin /om Steve invsee armor");
        assertShows("Steve is already being edited.", "Admin /om Steve ec");
        assertShows("Admin opened", "Admin /om Alex ec");
        // Once both menus are closed the lock on Steve is released and Admin may open his ender
        // chest.
        assertShows("Admin opened", "close Mod", "close Admin", "Admin /om Steve ec");
    }

    @Test
    void clicksAreRefusedWhereInteractIsOffOnPlaceholdersAndWhileTheTargetIsOnline() throws IOException {
        config("offline-inventory", "interact", false);
        // With interact off, even a click on a real item slot is cancelled.
        assertShows("Click cancelled", "Admin /om Steve invsee", "click Admin 0");
        assertShows("Click cancelled", "click Admin 1");
        // Slot 5 of the armor menu is the barrier placeholder.
        assertShows("Click cancelled", "close Admin", "Admin /om Steve invsee armor", "click Admin 5");
        run("close Admin", "give Admin ENDER_PEARL", "Admin /om Steve ec", "join Steve");
        // Once Steve joins while his ender chest is open, clicks are refused with the online
        // message before any change is made.
        assertShows("[Admin] [OfflineManager] This player is online, so their saved data cannot be edited.\nClick cancelled",
                "click Admin 27");
        assertShows("This player is online, so their saved data cannot be edited.\nClick cancelled", "click Admin 3");
        // None of the refused clicks changed Steve's saved slot 0.
        assertEquals(new ItemStack(Material.DIAMOND, 5), user("Steve").getInventory().getItem(0));
    }

    @Test
    void aJoiningPlayerGetsTheOpenMenuAndKeepsTheArmor() {
        user("Steve").getInventory().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        // The bread placed in the open menu is saved on join, next to the saved helmet.
        run("give Admin BREAD 2", "Admin /om Steve invsee", "click Admin 36");
        assertShows("inventory: 0=DIAMOND x5, 1=BREAD x2, 39=DIAMOND_HELMET x1", "join Steve", "show Steve");
    }
}
