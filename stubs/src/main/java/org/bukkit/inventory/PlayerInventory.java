/* Stand-in for the Minecraft server (Bukkit API): no part of the product. */
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.entity.HumanEntity;

/**
 * Slots 0-35 are storage (0-8 the hot bar), 36-39 boots, leggings, chestplate and helmet, 40 the
 * off hand.
 */
public interface PlayerInventory extends Inventory {
    ItemStack[] getArmorContents();
    void setArmorContents(ItemStack[] items);
    ItemStack getHelmet();
    ItemStack getChestplate();
    ItemStack getLeggings();
    ItemStack getBoots();
    void setHelmet(ItemStack item);
    void setChestplate(ItemStack item);
    void setLeggings(ItemStack item);
    void setBoots(ItemStack item);
    ItemStack getItemInMainHand();
    void setItemInMainHand(ItemStack item);
    ItemStack getItemInOffHand();
    void setItemInOffHand(ItemStack item);
    @Deprecated
    ItemStack getItemInHand();
    @Deprecated
    void setItemInHand(ItemStack item);
    int getHeldItemSlot();
    void setHeldItemSlot(int slot);
    @Override
    HumanEntity getHolder();

    @Override
    default ItemStack[] getStorageContents() {
        return Arrays.copyOf(getContents(), 36);
    }

    @Override
    default void setStorageContents(ItemStack[] items) throws IllegalArgumentException {
        if (items.length > 36) {
            throw new IllegalArgumentException("At most 36 storage slots");
        }
        ItemStack[] contents = getContents();
        for (int i = 0; i < 36; i++) {
            contents[i] = i < items.length ? items[i] : null;
        }
        setContents(contents);
    }

    default ItemStack[] getExtraContents() {
        return new ItemStack[] {getItem(40)};
    }

    default void setExtraContents(ItemStack[] items) {
        setItemInOffHand(items.length == 0 ? null : items[0]);
    }

    /** 1.16. */
    default ItemStack getItem(EquipmentSlot slot) {
        return switch (slot) {
            case HAND -> getItemInMainHand();
            case OFF_HAND -> getItemInOffHand();
            case FEET -> getBoots();
            case LEGS -> getLeggings();
            case CHEST -> getChestplate();
            case HEAD -> getHelmet();
        };
    }

    /** 1.16. */
    default void setItem(EquipmentSlot slot, ItemStack item) {
        switch (slot) {
            case HAND -> setItemInMainHand(item);
            case OFF_HAND -> setItemInOffHand(item);
            case FEET -> setBoots(item);
            case LEGS -> setLeggings(item);
            case CHEST -> setChestplate(item);
            case HEAD -> setHelmet(item);
        }
    }

    /** 1.9 and 1.11: empties the slots with this legacy id (-1: any) and counts the items taken. */
    default int clear(int materialId, int data) {
        int cleared = 0;
        ItemStack[] contents = getContents();
        for (int i = 0; i < contents.length; i++) {
            // The data argument is ignored here, unlike Bukkit 1.9 to 1.11, which also matched the
            // item's data value unless it was -1.
            if (contents[i] != null && (materialId == -1 || contents[i].getType().getId() == materialId)) {
                cleared += contents[i].getAmount();
                clear(i);
            }
        }
        return cleared;
    }
}
