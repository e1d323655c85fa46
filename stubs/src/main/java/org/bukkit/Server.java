/* Stand-in for the Minecraft server (Bukkit API): no part of the product. */
package org.bukkit;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

/**
 * Declares only a few of the methods of Bukkit's Server interface, which has many more.
 */
public interface Server {
    Player getPlayerExact(String name);
    Player getPlayer(UUID uuid);
    OfflinePlayer[] getOfflinePlayers();
    OfflinePlayer getOfflinePlayer(UUID uuid);
    List<World> getWorlds();
    World getWorld(String name);
    Inventory createInventory(InventoryHolder holder, InventoryType type, String title);
    Inventory createInventory(InventoryHolder holder, int size, String title);
    PluginManager getPluginManager();
}
