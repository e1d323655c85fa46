/* Stand-in for the Minecraft server (its classes of this version, thin over the shared host): no part of the product. */
package net.minecraft.server.v1_11_R1;

import org.bukkit.craftbukkit.standin.ItemSlots;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends ItemSlots {
    public PlayerInventory(Object owner) {
        super(InventoryType.PLAYER);
    }

    /** Saves the items into list. */
    public NBTTagList a(NBTTagList list) {
        list.addAll(save());
        return list;
    }

    /** Loads the items of list. */
    public void b(NBTTagList list) {
        load(list == null ? null : list.binary());
    }
}
