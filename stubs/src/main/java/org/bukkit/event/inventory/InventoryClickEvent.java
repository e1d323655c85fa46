/* Stand-in for the Minecraft server (Bukkit API): no part of the product. */
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final Inventory clicked;
    private final int slot;
    private boolean cancelled;

    /** A click on slot of clicked, which is the view's top or bottom inventory. */
    public InventoryClickEvent(InventoryView view, Inventory clicked, int slot) {
        super(view);
        this.clicked = clicked;
        this.slot = slot;
    }

    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public Inventory getClickedInventory() { return clicked; }
    public int getSlot() { return slot; }
    public ItemStack getCurrentItem() { return clicked.getItem(slot); }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
