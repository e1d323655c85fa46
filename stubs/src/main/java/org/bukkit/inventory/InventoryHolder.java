/* Stand-in for the Minecraft server (Bukkit API): no part of the product. */
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
