/*
 * Saves the edits made in the menus that InventoryMenu builds for an offline player, and controls
 * clicks inside those menus. State is shared through static maps. InventoryMenu.hasInventory,
 * hasArmorInventory and hasEnderChest map a viewer to the menu they have open, and
 * OfflineUser.playerEdited maps the viewer to the edited player's UUID. Both must be filled before
 * the menu is opened. On close, the menu's contents are written back through a new OfflineUser and
 * the viewer's entries are removed. On click, editing is refused while the target is online or
 * when the config disables it. When the edited player joins, the viewer's open menu is copied onto
 * that now-online player.
 */
package net.syranix.om.listeners;

import net.syranix.om.api.OfflineUser;
import net.syranix.om.utils.ConfigManager;
import net.syranix.om.utils.InventoryMenu;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class OfflineInventoryListener implements Listener {
    @EventHandler
    void inventoryClose(InventoryCloseEvent e) {
        if (e.getPlayer() instanceof Player) {
            Player p = (Player) e.getPlayer();
            Inventory inventory = InventoryMenu.hasInventory.get(p);
            Inventory armorInventory = InventoryMenu.hasArmorInventory.get(p);
            Inventory enderInventory = InventoryMenu.hasEnderChest.get(p);
            if (e.getInventory().equals(inventory)) {
                // The viewer's playerEdited entry names whose data is written. A new OfflineUser
                // is built here rather than reusing the one that filled the menu.
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(OfflineUser.playerEdited.get(p));
                OfflineUser offlineUser = new OfflineUser(offlinePlayer);
                ConfigManager manager = new ConfigManager();
                Inventory temp = Bukkit.createInventory(null, InventoryType.PLAYER, manager.getConfigString("offline-inventory.name"));
                // Storage slots come from the edited menu, armor and off hand stay as stored
                for (int i = 0; i < temp.getSize(); i++) {
                    // 36 is the size of the offlineInventory menu, so indices 0 to 35 are storage.
                    // Higher indices, armor and off hand, are copied back from the stored
                    // inventory unchanged.
                    if (i < 36) {
                        temp.setItem(i, inventory.getItem(i));
                    }
                    else {
                        temp.setItem(i, offlineUser.getInventory().getItem(i));
                    }
                }
                // The write-back goes through OfflineUser's inventory; how it is persisted is up
                // to OfflineUser.
                offlineUser.getInventory().setContents(temp.getContents());
                // Removing both entries ends the session, so later closes and clicks by this
                // viewer match no menu.
                OfflineUser.playerEdited.remove(p);
                InventoryMenu.hasInventory.remove(p);
            }
            else if (e.getInventory().equals(armorInventory)) {
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(OfflineUser.playerEdited.get(p));
                OfflineUser offlineUser = new OfflineUser(offlinePlayer);
                // Menu shows helmet first, armor contents expect boots first
                ItemStack[] armorContents = new ItemStack[] {
                        armorInventory.getItem(3),
                        armorInventory.getItem(2),
                        armorInventory.getItem(1),
                        armorInventory.getItem(0)
                };
                // Menu slot 4 is the off hand. Slots 5 to 8 only hold placeholders and are not
                // saved.
                offlineUser.getInventory().setArmorContents(armorContents);
                offlineUser.getInventory().setItemInOffHand(armorInventory.getItem(4));
                OfflineUser.playerEdited.remove(p);
                InventoryMenu.hasArmorInventory.remove(p);
            }
            else if (e.getInventory().equals(enderInventory)) {
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(OfflineUser.playerEdited.get(p));
                OfflineUser offlineUser = new OfflineUser(offlinePlayer);
                // The whole menu, empty slots included, replaces the stored ender chest contents.
                offlineUser.getEnderChest().setContents(enderInventory.getContents());
                OfflineUser.playerEdited.remove(p);
                InventoryMenu.hasEnderChest.remove(p);
            }
        }
    }
    @EventHandler
    void inventoryClick(InventoryClickEvent e) {
        if (e.getWhoClicked() instanceof Player) {
            Player p = (Player) e.getWhoClicked();
            ConfigManager manager = new ConfigManager();
            Inventory inventory = InventoryMenu.hasInventory.get(p);
            Inventory armorInventory = InventoryMenu.hasArmorInventory.get(p);
            Inventory enderInventory = InventoryMenu.hasEnderChest.get(p);
            // getInventory gives the top inventory of the view, so clicks in the viewer's own
            // lower inventory also fall under these rules while a menu is open.
            if (e.getInventory().equals(inventory)) {
                // Every click is checked, an empty slot too, so an item from the cursor is refused
                // as well. The online check cancels whatever the interact setting says.
                if (Bukkit.getOfflinePlayer(OfflineUser.playerEdited.get(p)).isOnline()) {
                    p.sendMessage(manager.getMessagesString("player.online"));
                    e.setCancelled(true);
                }
                // When the setting is false, every click is cancelled and the menu is view-only.
                // When it is true, the click proceeds unless the online check above cancelled it.
                if (!manager.getConfigBool("offline-inventory.interact")) {
                    e.setCancelled(true);
                }
            }
            else if (e.getInventory().equals(armorInventory)) {
                if (Bukkit.getOfflinePlayer(OfflineUser.playerEdited.get(p)).isOnline()) {
                    p.sendMessage(manager.getMessagesString("player.online"));
                    e.setCancelled(true);
                }
                if (!manager.getConfigBool("offline-armor.interact")) {
                    e.setCancelled(true);
                }
                // Slots from 5 on only hold placeholder items
                if (e.getCurrentItem() != null) {
                    // Checking the clicked inventory keeps clicks at slot 5 and up in the viewer's
                    // own inventory allowed.
                    if (e.getClickedInventory().equals(armorInventory) && e.getSlot() >= 5) {
                        e.setCancelled(true);
                    }
                }
            }
            else if (e.getInventory().equals(enderInventory)) {
                if (Bukkit.getOfflinePlayer(OfflineUser.playerEdited.get(p)).isOnline()) {
                    p.sendMessage(manager.getMessagesString("player.online"));
                    e.setCancelled(true);
                }
                if (!manager.getConfigBool("offline-enderchest.interact")) {
                    e.setCancelled(true);
                }
            }
        }
    }
    @EventHandler
    void playerJoin(PlayerJoinEvent e) {
        // containsValue lets the join of a player nobody is editing skip the loop.
        if (OfflineUser.playerEdited.containsValue(e.getPlayer().getUniqueId())) {
            // Several viewers can edit the same player. Each viewer with a matching open menu
            // pushes its contents, so with more than one, the last one iterated wins.
            for (Player edited : OfflineUser.playerEdited.keySet()) {
                if (OfflineUser.playerEdited.get(edited).equals(e.getPlayer().getUniqueId())) {
                    Player target = e.getPlayer();
                    Inventory inventory = InventoryMenu.hasInventory.get(edited);
                    Inventory armorInventory = InventoryMenu.hasArmorInventory.get(edited);
                    Inventory enderInventory = InventoryMenu.hasEnderChest.get(edited);
                    // Which of the three menus the viewer has on top decides what is copied. The
                    // 36 menu slots become the joined player's storage contents.
                    if (edited.getInventory().getHolder().getOpenInventory().getTopInventory().equals(inventory)) {
                        target.getInventory().setStorageContents(inventory.getContents());
                    }
                    else if (edited.getInventory().getHolder().getOpenInventory().getTopInventory().equals(armorInventory)) {
                        ItemStack[] armorContents = new ItemStack[] {
                                armorInventory.getItem(3),
                                armorInventory.getItem(2),
                                armorInventory.getItem(1),
                                armorInventory.getItem(0)
                        };
                        target.getInventory().setArmorContents(armorContents);
                        target.getInventory().setItemInOffHand(armorInventory.getItem(4));
                    }
                    else if (edited.getInventory().getHolder().getOpenInventory().getTopInventory().equals(enderInventory)) {
                        target.getEnderChest().setContents(enderInventory.getContents());
                    }
                }
            }
        }
    }
}
