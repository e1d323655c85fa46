/*
 * Builds three menus that show an offline player's stored data: the main inventory, the armor with
 * the off hand, and the ender chest. Each menu is read through a new OfflineUser when it is built.
 * The menus have no holder and take their titles from config. The static maps, keyed by viewing
 * player, record which menu a viewer has open, and OfflineInventoryListener reads them to save
 * changes on close. The builders return the menu without writing to the maps.
 */
package net.syranix.om.utils;

import java.util.HashMap;

import net.syranix.om.api.OfflineUser;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class InventoryMenu {
    private final OfflinePlayer offlinePlayer;
    private final ConfigManager manager;
    /**
     * Keyed by the viewing player; the listener removes the entry when that menu is closed.
     */
    public static HashMap<Player, Inventory> hasInventory = new HashMap<>();
    public static HashMap<Player, Inventory> hasEnderChest = new HashMap<>();
    public static HashMap<Player, Inventory> hasArmorInventory = new HashMap<>();
    public InventoryMenu(OfflinePlayer offlinePlayer) {
        this.offlinePlayer = offlinePlayer;
        manager = new ConfigManager();
    }
    /**
     * A barrier item named "null" fills armor-menu slots that have no matching equipment slot; the
     * listener cancels clicks on them.
     */
    private ItemStack slotNull() {
        ItemStack stack = new ItemStack(Material.BARRIER);
        ItemMeta meta = stack.getItemMeta();
        assert meta != null;
        meta.setDisplayName("null");
        stack.setItemMeta(meta);
        return stack;
    }
    public Inventory offlineInventory() {
        // 36 slots match the storage part, indices 0 to 35, so armor and off hand are left out and
        // shown by offlineArmor instead.
        Inventory inventory = Bukkit.createInventory(null, 36, manager.getConfigString("offline-inventory.name"));
        OfflineUser user = new OfflineUser(offlinePlayer);
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, user.getInventory().getItem(i));
        }
        return inventory;
    }
    public Inventory offlineArmor() {
        // Layout is 0 helmet, 1 chestplate, 2 leggings, 3 boots, 4 off hand, then placeholders in
        // 5 to 8. The listener relies on these indices when it saves on close and on join.
        Inventory inventory = Bukkit.createInventory(null, 9, manager.getConfigString("offline-armor.name"));
        OfflineUser user = new OfflineUser(offlinePlayer);
        inventory.setItem(0, user.getInventory().getHelmet());
        inventory.setItem(1, user.getInventory().getChestplate());
        inventory.setItem(2, user.getInventory().getLeggings());
        inventory.setItem(3, user.getInventory().getBoots());
        inventory.setItem(4, user.getInventory().getItemInOffHand());
        // Fill the unused slots with placeholders
        for (int slot = 5; slot < inventory.getSize(); slot++) {
            inventory.setItem(slot, slotNull());
        }
        return inventory;
    }
    public Inventory offlineEnderChest() {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.ENDER_CHEST, manager.getConfigString("offline-enderchest.name"));
        OfflineUser user = new OfflineUser(offlinePlayer);
        // Edits made in this menu reach the stored ender chest only when the listener writes them
        // back on close.
        inventory.setContents(user.getEnderChest().getContents());
        return inventory;
    }
}
