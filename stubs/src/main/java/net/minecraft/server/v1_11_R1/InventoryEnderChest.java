/* Stand-in for the Minecraft server (its classes of this version, thin over the shared host): no part of the product. */
package net.minecraft.server.v1_11_R1;

import org.bukkit.craftbukkit.standin.ItemSlots;
import org.bukkit.event.inventory.InventoryType;

public class InventoryEnderChest extends ItemSlots {
    public InventoryEnderChest(Object owner) {
        super(InventoryType.ENDER_CHEST);
    }

    /** Loads the items of list. */
    public void a(NBTTagList list) {
        load(list == null ? null : list.binary());
    }
}
