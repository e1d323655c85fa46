/*
 * Exercises OfflineUser against the saved data of Steve, who is offline. It sets values through
 * the API, then checks that they read back. Some tests also join Steve and print his data, to
 * check that the change was written where the server loads it. The item tests pin down the slot
 * layout: 0–35 are storage, 36–39 are boots to helmet and 40 is the off hand.
 */
package net.syranix.om;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.syranix.om.api.NBTManager;
import net.syranix.om.api.OfflineUser;
import net.minecraft.server.v1_16_R1.NBTTagCompound;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.standin.StandInServer;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;

class ApiTest extends PluginServerTest {

    private static ItemStack item(Material material, int amount) {
        return new ItemStack(material, amount);
    }

    @Test
    void offlineUserReadsAndWritesTheSavedPlayer() {
        // Steve was saved in world_nether at 10 70 -5 with 5 diamonds by the shared setup.
        OfflineUser steve = user("Steve");
        Location saved = steve.getLocation();
        assertEquals(List.of("world_nether", 10.0, 70.0, -5.0), List.of(saved.getWorld().getName(), saved.getX(), saved.getY(), saved.getZ()));
        assertEquals(List.of("Steve", StandInServer.offlineUuid("Steve"), false, true), List.of(steve.getName(),
                steve.getUniqueId(), steve.isOnline(), steve.hasPlayedBefore()));
        steve.setExp(0.25f);
        steve.setLevel(12);
        steve.setHealth(7);
        steve.setFoodLevel(9);
        steve.setGameMode(GameMode.ADVENTURE);
        // Yaw 90 and pitch 45 are passed so the test can check that they are saved along with the
        // coordinates.
        steve.teleport(new Location(Bukkit.getWorld("world"), 1, 2, 3, 90, 45));
        Location moved = steve.getLocation();
        assertEquals(List.of(1.0, 2.0, 3.0, 90f, 45f), List.of(moved.getX(), moved.getY(), moved.getZ(), moved.getYaw(), moved.getPitch()));
        assertEquals(List.of(0.25f, 12, 7.0, 9, GameMode.ADVENTURE), List.of(steve.getExp(), steve.getLevel(), steve.getHealth(),
                steve.getFoodLevel(), steve.getGameMode()));
        // Joining loads the saved file, so this line shows that every setter above reached disk
        // and not just an in-memory copy.
        String shown = run("join Steve", "show Steve");
        assertTrue(shown.contains("Steve: world 1.0 2.0 3.0, health 7.0 food 9 ADVENTURE level 12 exp 0.25"), shown);
        // The same OfflineUser object now reports the player online, so isOnline is read live
        // rather than cached.
        assertTrue(steve.isOnline());
    }

    @Test
    void offlineInventoryReadsAndChangesItemsArmorAndHands() {
        PlayerInventory inventory = user("Steve").getInventory();
        inventory.setItem(3, item(Material.BREAD, 2));
        inventory.setArmorContents(new ItemStack[] {item(Material.IRON_BOOTS, 1), item(Material.IRON_LEGGINGS, 1),
                item(Material.IRON_CHESTPLATE, 1), item(Material.IRON_HELMET, 1)});
        inventory.setItemInOffHand(item(Material.SHIELD, 1));
        // Setting the CHEST slot after setArmorContents overrides the iron chestplate, so the read
        // below expects diamond there.
        inventory.setItem(EquipmentSlot.CHEST, item(Material.DIAMOND_CHESTPLATE, 1));
        // HAND resolves to slot 0 here, which still holds the 5 diamonds from setup, because no
        // held slot was changed.
        assertEquals(List.of(item(Material.DIAMOND, 5), item(Material.SHIELD, 1), item(Material.IRON_BOOTS, 1),
                        item(Material.IRON_LEGGINGS, 1), item(Material.DIAMOND_CHESTPLATE, 1), item(Material.IRON_HELMET, 1)),
                List.of(inventory.getItem(EquipmentSlot.HAND), inventory.getItem(EquipmentSlot.OFF_HAND), inventory.getItem(EquipmentSlot.FEET),
                        inventory.getItem(EquipmentSlot.LEGS), inventory.getChestplate(), inventory.getItem(EquipmentSlot.HEAD)));
        assertEquals(item(Material.BREAD, 2), inventory.getContents()[3]);
        String shown = run("join Steve", "show Steve");
        assertTrue(shown.contains("inventory: 0=DIAMOND x5, 3=BREAD x2, 36=IRON_BOOTS x1, 37=IRON_LEGGINGS x1, "
                + "38=DIAMOND_CHESTPLATE x1, 39=IRON_HELMET x1, 40=SHIELD x1"), shown);
    }

    @Test
    void storageAndExtraContentsKeepTheOtherSlots() {
        PlayerInventory inventory = user("Steve").getInventory();
        inventory.setHelmet(item(Material.IRON_HELMET, 1));
        inventory.setItemInOffHand(item(Material.SHIELD, 1));
        // A one-element storage array replaces storage slot 0 and leaves slot 1 empty, yet the
        // helmet and off hand survive, so only the 36 storage slots are rewritten.
        inventory.setStorageContents(new ItemStack[] {item(Material.APPLE, 3)});
        assertEquals(List.of(item(Material.APPLE, 3), item(Material.IRON_HELMET, 1), item(Material.SHIELD, 1)),
                List.of(inventory.getItem(0), inventory.getHelmet(), inventory.getItemInOffHand()));
        // The extra contents are the off-hand slot alone, so the arrow replaces the shield while
        // storage and armor stay.
        inventory.setExtraContents(new ItemStack[] {item(Material.ARROW, 8)});
        assertEquals(List.of(item(Material.APPLE, 3), item(Material.IRON_HELMET, 1), item(Material.ARROW, 8)),
                List.of(inventory.getItem(0), inventory.getHelmet(), inventory.getItemInOffHand()));
        assertNull(inventory.getItem(1));
    }

    @Test
    void theMainHandIsTheSavedHeldSlot() {
        NBTManager manager = new NBTManager();
        NBTTagCompound data = manager.getNBT(user("Steve").getOfflinePlayer());
        // Writing SelectedItemSlot 3 into the saved NBT and saving it moves the main hand to slot
        // 3, so the bread lands there and slot 0 keeps the diamonds.
        data.setInt("SelectedItemSlot", 3);
        manager.save(data, manager.nbtStorage(), user("Steve").getOfflinePlayer());
        PlayerInventory inventory = user("Steve").getInventory();
        inventory.setItemInMainHand(item(Material.BREAD, 2));
        assertEquals(List.of(item(Material.DIAMOND, 5), item(Material.BREAD, 2), item(Material.BREAD, 2)),
                Arrays.asList(inventory.getItem(0), inventory.getItem(3), inventory.getItemInMainHand()));
    }

    @Test
    void addAndRemoveReportWhatDidNotFitOrWasNotFound() {
        PlayerInventory inventory = user("Steve").getInventory();
        // 64 * 41 = 2624 stone. Slot 0 holds diamonds, so 40 free slots take 40 * 64 = 2560, and
        // 64 are returned at index 0 as not placed, which shows armor and off-hand slots are
        // filled too.
        assertEquals(Map.of(0, item(Material.STONE, 64)), inventory.addItem(item(Material.STONE, 64 * 41)));
        // Only 5 diamonds exist, so asking for 7 removes those 5 and returns the 2 not found.
        assertEquals(Map.of(0, item(Material.DIAMOND, 2)), inventory.removeItem(item(Material.DIAMOND, 7)));
        assertFalse(inventory.contains(Material.DIAMOND));
        Inventory enderChest = user("Steve").getEnderChest();
        assertEquals(Map.of(), enderChest.addItem(item(Material.OAK_LOG, 10)));
        assertEquals(Map.of(0, item(Material.GOLD_INGOT, 3)), enderChest.removeItem(item(Material.GOLD_INGOT, 3)));
        // After 10 oak logs fill one of the 27 ender chest slots, 26 * 64 = 1664 of the 1728 stone
        // fit, leaving 64.
        assertEquals(Map.of(0, item(Material.STONE, 64)), enderChest.addItem(item(Material.STONE, 64 * 27)));
    }

    @Test
    void offlineEnderChestReadsAndChangesTheSavedChest() {
        Inventory enderChest = user("Steve").getEnderChest();
        enderChest.setItem(26, item(Material.ENDER_PEARL, 16));
        enderChest.addItem(item(Material.OAK_LOG, 10));
        assertEquals(List.of(item(Material.OAK_LOG, 10), item(Material.ENDER_PEARL, 16)), List.of(enderChest.getItem(0), enderChest.getItem(26)));
        String shown = run("join Steve", "show Steve");
        assertTrue(shown.contains("ender chest: 0=OAK_LOG x10, 26=ENDER_PEARL x16"), shown);
    }
}
