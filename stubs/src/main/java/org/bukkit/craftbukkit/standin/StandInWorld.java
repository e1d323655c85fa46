/* Stand-in for the Minecraft server (the host shared by every version package): no part of the product. */
package org.bukkit.craftbukkit.standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

/** A world that only keeps what is dropped into it. */
public class StandInWorld implements World {
    private final String name;
    private final List<String> drops = new ArrayList<>();

    public StandInWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    @Override
    public void dropItem(Location location, ItemStack item) {
        drops.add(location.getX() + " " + location.getY() + " " + location.getZ() + " " + item);
    }

    public List<String> drops() { return drops; }
}
