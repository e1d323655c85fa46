/* Stand-in for the Minecraft server (Bukkit API): no part of the product. */
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * One interface for every server version the project's parts are written for. Members that not
 * every part implements have a default body that works through the others.
 */
public interface Inventory extends Iterable<ItemStack> {
    int getSize();
    int getMaxStackSize();
    void setMaxStackSize(int size);
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    HashMap<Integer, ItemStack> addItem(ItemStack... items) throws IllegalArgumentException;
    HashMap<Integer, ItemStack> removeItem(ItemStack... items) throws IllegalArgumentException;
    ItemStack[] getContents();
    void setContents(ItemStack[] items) throws IllegalArgumentException;
    boolean contains(Material material) throws IllegalArgumentException;
    boolean contains(ItemStack item);
    boolean contains(Material material, int amount) throws IllegalArgumentException;
    boolean contains(ItemStack item, int amount);
    boolean containsAtLeast(ItemStack item, int amount);
    HashMap<Integer, ? extends ItemStack> all(Material material) throws IllegalArgumentException;
    HashMap<Integer, ? extends ItemStack> all(ItemStack item);
    int first(Material material) throws IllegalArgumentException;
    int first(ItemStack item);
    int firstEmpty();
    void remove(Material material) throws IllegalArgumentException;
    void remove(ItemStack item);
    void clear(int index);
    void clear();
    List<HumanEntity> getViewers();
    InventoryType getType();
    InventoryHolder getHolder();
    @Override
    ListIterator<ItemStack> iterator();
    ListIterator<ItemStack> iterator(int index);
    Location getLocation();

    default ItemStack[] getStorageContents() {
        return getContents();
    }

    default void setStorageContents(ItemStack[] items) throws IllegalArgumentException {
        setContents(items);
    }

    /** 1.9 and 1.11. */
    default String getName() {
        return getTitle();
    }

    /** 1.9 and 1.11. */
    default String getTitle() {
        // Gives the type's default title whatever title the inventory was opened with, unlike
        // Bukkit, which returns the inventory's own title.
        return getType().getDefaultTitle();
    }

    /** 1.9 and 1.11: the slots whose material has this legacy id. */
    @Deprecated
    default HashMap<Integer, ? extends ItemStack> all(int materialId) {
        HashMap<Integer, ItemStack> found = new HashMap<>();
        ItemStack[] contents = getContents();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null && contents[i].getType().getId() == materialId) {
                found.put(i, contents[i]);
            }
        }
        return found;
    }

    @Deprecated
    default boolean contains(int materialId) {
        return !all(materialId).isEmpty();
    }

    @Deprecated
    default boolean contains(int materialId, int amount) {
        return all(materialId).values().stream().mapToInt(ItemStack::getAmount).sum() >= amount;
    }

    @Deprecated
    default int first(int materialId) {
        return all(materialId).keySet().stream().min(Integer::compare).orElse(-1);
    }

    @Deprecated
    default void remove(int materialId) {
        for (int index : all(materialId).keySet()) {
            clear(index);
        }
    }
}
