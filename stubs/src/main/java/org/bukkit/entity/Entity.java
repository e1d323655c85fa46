/* Stand-in for the Minecraft server (Bukkit API): no part of the product. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
    Location getLocation();
    World getWorld();
    boolean teleport(Location location);
    UUID getUniqueId();
}
