/* Stand-in for the Minecraft server (its classes of this version, thin over the shared host): no part of the product. */
package org.bukkit.craftbukkit.v1_9_R1.inventory;

import net.minecraft.server.v1_9_R1.PlayerInventory;
import org.bukkit.craftbukkit.standin.StandInPlayerInventory;

public class CraftInventoryPlayer extends StandInPlayerInventory {
    public CraftInventoryPlayer(PlayerInventory inventory) {
        super(inventory, null);
    }
}
