/* Stand-in for the Minecraft server (the host shared by every version package): no part of the product. */
package org.bukkit.craftbukkit.standin;

import org.bukkit.event.inventory.InventoryType;

/** The server's player inventory: 41 slots, saved to and loaded from a list. */
public class PlayerSlots extends ItemSlots {
    /** The held hot-bar slot. */
    public int itemInHandIndex;

    public PlayerSlots() {
        super(InventoryType.PLAYER);
    }

    /** Saves the items into list. */
    public <T extends NbtList> T a(T list) {
        list.addAll(save());
        return list;
    }

    /** Loads the items of list. */
    public void b(NbtList list) {
        load(list == null ? null : list.binary());
    }
}
