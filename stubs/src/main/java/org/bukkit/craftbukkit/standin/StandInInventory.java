/* Stand-in for the Minecraft server (the host shared by every version package): no part of the product. */
package org.bukkit.craftbukkit.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** The host's inventory over server slots: an empty slot reads as null, and AIR empties a slot. */
public class StandInInventory implements Inventory {
    protected final ItemSlots slots;
    private final InventoryHolder holder;
    private final String title;
    private final List<HumanEntity> viewers = new ArrayList<>();
    private int maxStackSize = 64;

    public StandInInventory(ItemSlots slots, InventoryHolder holder, String title) {
        this.slots = slots;
        this.holder = holder;
        this.title = title;
    }

    public ItemSlots slots() {
        return slots;
    }

    @Override
    public int getSize() { return slots.items.length; }

    @Override
    public int getMaxStackSize() { return maxStackSize; }

    @Override
    public void setMaxStackSize(int size) { maxStackSize = size; }

    @Override
    public String getTitle() { return title; }

    @Override
    public ItemStack getItem(int index) { return slots.items[index]; }

    @Override
    public void setItem(int index, ItemStack item) {
        slots.items[index] = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item.clone();
    }

    @Override
    public ItemStack[] getContents() { return slots.items.clone(); }

    /** A shorter array empties the slots past its end. */
    @Override
    public void setContents(ItemStack[] items) {
        if (items.length > getSize()) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + getSize() + " or less");
        }
        for (int i = 0; i < getSize(); i++) {
            setItem(i, i < items.length ? items[i] : null);
        }
    }

    /** Fills stacks of the same item first, then empty storage slots; returns what did not fit. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        int storage = getStorageContents().length;
        for (int n = 0; n < items.length; n++) {
            int remaining = items[n].getAmount();
            int max = Math.min(maxStackSize, items[n].getMaxStackSize());
            for (int i = 0; i < storage && remaining > 0; i++) {
                ItemStack slot = slots.items[i];
                if (slot != null && slot.isSimilar(items[n]) && slot.getAmount() < max) {
                    int moved = Math.min(remaining, max - slot.getAmount());
                    slot.setAmount(slot.getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int i = 0; i < storage && remaining > 0; i++) {
                if (slots.items[i] == null) {
                    slots.items[i] = amount(items[n], Math.min(remaining, max));
                    remaining -= slots.items[i].getAmount();
                }
            }
            if (remaining > 0) {
                leftover.put(n, amount(items[n], remaining));
            }
        }
        return leftover;
    }

    /** Takes the amounts from stacks of the same item; returns what was not found. */
    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            int remaining = items[n].getAmount();
            for (int i = 0; i < getSize() && remaining > 0; i++) {
                ItemStack slot = slots.items[i];
                if (slot != null && slot.isSimilar(items[n])) {
                    int taken = Math.min(remaining, slot.getAmount());
                    slot.setAmount(slot.getAmount() - taken);
                    remaining -= taken;
                    if (slot.getAmount() == 0) {
                        slots.items[i] = null;
                    }
                }
            }
            if (remaining > 0) {
                leftover.put(n, amount(items[n], remaining));
            }
        }
        return leftover;
    }

    private static ItemStack amount(ItemStack item, int amount) {
        ItemStack copy = item.clone();
        copy.setAmount(amount);
        return copy;
    }

    @Override
    public HashMap<Integer, ItemStack> all(Material material) {
        HashMap<Integer, ItemStack> found = new HashMap<>();
        for (int i = 0; i < getSize(); i++) {
            if (slots.items[i] != null && slots.items[i].getType() == material) {
                found.put(i, slots.items[i]);
            }
        }
        return found;
    }

    @Override
    public HashMap<Integer, ItemStack> all(ItemStack item) {
        HashMap<Integer, ItemStack> found = new HashMap<>();
        for (int i = 0; i < getSize(); i++) {
            if (item != null && item.equals(slots.items[i])) {
                found.put(i, slots.items[i]);
            }
        }
        return found;
    }

    @Override
    public boolean contains(Material material) { return first(material) >= 0; }

    @Override
    public boolean contains(ItemStack item) { return first(item) >= 0; }

    @Override
    public boolean contains(Material material, int amount) {
        return all(material).values().stream().mapToInt(ItemStack::getAmount).sum() >= amount;
    }

    /** At least amount stacks equal to item. */
    @Override
    public boolean contains(ItemStack item, int amount) { return all(item).size() >= amount; }

    @Override
    public boolean containsAtLeast(ItemStack item, int amount) {
        return Arrays.stream(slots.items).filter(s -> s != null && s.isSimilar(item)).mapToInt(ItemStack::getAmount).sum() >= amount;
    }

    @Override
    public int first(Material material) {
        return all(material).keySet().stream().min(Integer::compare).orElse(-1);
    }

    @Override
    public int first(ItemStack item) {
        return all(item).keySet().stream().min(Integer::compare).orElse(-1);
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < getStorageContents().length; i++) {
            if (slots.items[i] == null) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void remove(Material material) { all(material).keySet().forEach(this::clear); }

    @Override
    public void remove(ItemStack item) { all(item).keySet().forEach(this::clear); }

    @Override
    public void clear(int index) { slots.items[index] = null; }

    @Override
    public void clear() { Arrays.fill(slots.items, null); }

    @Override
    public List<HumanEntity> getViewers() { return viewers; }

    @Override
    public InventoryType getType() { return slots.type(); }

    @Override
    public InventoryHolder getHolder() { return holder; }

    /**
     * Unlike Bukkit's inventory iterator, which writes each set value back into the inventory, set
     * here changes only the copied array, so the slots stay as they were.
     */
    @Override
    public ListIterator<ItemStack> iterator() { return iterator(0); }

    /** Over a snapshot of the slots. */
    @Override
    public ListIterator<ItemStack> iterator(int index) { return Arrays.asList(getContents()).listIterator(index); }

    /**
     * Only an entity holder gives a location; for a block holder such as a chest this gives null,
     * where Bukkit gives the block's location.
     */
    @Override
    public Location getLocation() { return holder instanceof Entity entity ? entity.getLocation() : null; }
}
