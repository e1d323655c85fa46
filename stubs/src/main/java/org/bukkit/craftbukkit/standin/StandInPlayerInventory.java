/* Stand-in for the Minecraft server (the host shared by every version package): no part of the product. */
package org.bukkit.craftbukkit.standin;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A player's 41 slots; an empty hand reads as an AIR stack. */
public class StandInPlayerInventory extends StandInInventory implements PlayerInventory {
    private final HumanEntity holder;
    private final PlayerSlots playerSlots;

    public StandInPlayerInventory(PlayerSlots slots, HumanEntity holder) {
        super(slots, holder, InventoryType.PLAYER.getDefaultTitle());
        this.holder = holder;
        this.playerSlots = slots;
    }

    @Override
    public HumanEntity getHolder() { return holder; }

    @Override
    public ItemStack[] getArmorContents() {
        return new ItemStack[] {getItem(36), getItem(37), getItem(38), getItem(39)};
    }

    @Override
    public void setArmorContents(ItemStack[] items) {
        for (int i = 0; i < 4; i++) {
            setItem(36 + i, i < items.length ? items[i] : null);
        }
    }

    @Override
    public ItemStack getBoots() { return getItem(36); }

    @Override
    public ItemStack getLeggings() { return getItem(37); }

    @Override
    public ItemStack getChestplate() { return getItem(38); }

    @Override
    public ItemStack getHelmet() { return getItem(39); }

    @Override
    public void setBoots(ItemStack item) { setItem(36, item); }

    @Override
    public void setLeggings(ItemStack item) { setItem(37, item); }

    @Override
    public void setChestplate(ItemStack item) { setItem(38, item); }

    @Override
    public void setHelmet(ItemStack item) { setItem(39, item); }

    @Override
    public ItemStack getItemInMainHand() { return orAir(getItem(playerSlots.itemInHandIndex)); }

    @Override
    public void setItemInMainHand(ItemStack item) { setItem(playerSlots.itemInHandIndex, item); }

    @Override
    public ItemStack getItemInOffHand() { return orAir(getItem(40)); }

    @Override
    public void setItemInOffHand(ItemStack item) { setItem(40, item); }

    @Override
    public ItemStack getItemInHand() { return getItemInMainHand(); }

    @Override
    public void setItemInHand(ItemStack item) { setItemInMainHand(item); }

    @Override
    public int getHeldItemSlot() { return playerSlots.itemInHandIndex; }

    /**
     * Any int is stored unchecked. CraftBukkit rejects a slot outside 0 to 8 with an
     * IllegalArgumentException.
     */
    @Override
    public void setHeldItemSlot(int slot) { playerSlots.itemInHandIndex = slot; }

    private static ItemStack orAir(ItemStack item) {
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }
}
