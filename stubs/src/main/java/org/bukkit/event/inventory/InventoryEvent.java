/* Stand-in for the Minecraft server (Bukkit API): no part of the product. */
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryEvent extends Event {
    protected final InventoryView view;

    protected InventoryEvent(InventoryView view) {
        this.view = view;
    }

    /** The menu on top. */
    public Inventory getInventory() { return view.getTopInventory(); }
}
