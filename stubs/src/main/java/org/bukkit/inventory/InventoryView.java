/* Stand-in for the Minecraft server (Bukkit API): no part of the product. */
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** What a player has open: a menu on top, their own inventory below. */
public class InventoryView {
    private final Inventory top;
    private final Inventory bottom;
    private final HumanEntity player;

    public InventoryView(Inventory top, Inventory bottom, HumanEntity player) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
    }

    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return bottom; }
    public HumanEntity getPlayer() { return player; }
}
