/* Stand-in for the Minecraft server (its classes of this version, thin over the shared host): no part of the product. */
package org.bukkit.craftbukkit.v1_9_R1.inventory;

import org.bukkit.craftbukkit.standin.ItemSlots;
import org.bukkit.craftbukkit.standin.StandInInventory;

public class CraftInventory extends StandInInventory {
    public CraftInventory(ItemSlots inventory) {
        super(inventory, null, inventory.type().getDefaultTitle());
    }
}
