/* Stand-in for the Minecraft server (the host shared by every version package): no part of the product. */
package org.bukkit.craftbukkit.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

/**
 * The server's side of an inventory: its slots and their saved form. An item is saved as
 * {Slot, id, Count}; in a player inventory slots 36-39 save as Slot 100-103 and slot 40 as -106.
 */
public class ItemSlots {
    final ItemStack[] items;
    private final InventoryType type;

    public ItemSlots(InventoryType type, int size) {
        this.type = type;
        this.items = new ItemStack[size];
    }

    public ItemSlots(InventoryType type) {
        this(type, type.getDefaultSize());
    }

    public InventoryType type() {
        return type;
    }

    /** Replaces every slot with the saved items (none when the list is null). */
    public void load(Iterable<? extends BinaryTag> list) {
        Arrays.fill(items, null);
        if (list == null) {
            return;
        }
        for (BinaryTag tag : list) {
            if (tag instanceof CompoundBinaryTag item) {
                int index = index(item.getByte("Slot"));
                Material material = Material.matchMaterial(item.getString("id"));
                if (index >= 0 && index < items.length && material != null && material != Material.AIR) {
                    items[index] = new ItemStack(material, item.getByte("Count"));
                }
            }
        }
    }

    public List<BinaryTag> save() {
        List<BinaryTag> list = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                list.add(CompoundBinaryTag.builder().putByte("Slot", slot(i))
                        .putString("id", "minecraft:" + items[i].getType().name().toLowerCase())
                        .putByte("Count", (byte) items[i].getAmount()).build());
            }
        }
        return list;
    }

    private int index(byte slot) {
        if (type != InventoryType.PLAYER || (slot >= 0 && slot < 36)) {
            return slot;
        }
        return slot >= 100 && slot <= 103 ? slot - 64 : slot == -106 ? 40 : -1;
    }

    private byte slot(int index) {
        if (type != InventoryType.PLAYER || index < 36) {
            return (byte) index;
        }
        return (byte) (index == 40 ? -106 : index + 64);
    }
}
