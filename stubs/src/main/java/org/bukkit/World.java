/* Stand-in for the Minecraft server (Bukkit API): no part of the product. */
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();

    void dropItem(Location location, ItemStack item);
}
