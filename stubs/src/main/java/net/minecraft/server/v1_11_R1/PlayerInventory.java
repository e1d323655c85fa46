/* Stand-in for the Minecraft server (its classes of this version, thin over the shared host): no part of the product. */
package net.minecraft.server.v1_11_R1;

import org.bukkit.craftbukkit.standin.PlayerSlots;

public class PlayerInventory extends PlayerSlots {
    public PlayerInventory(Object owner) {
    }
}
