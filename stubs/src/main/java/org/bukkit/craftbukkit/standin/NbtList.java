/* Stand-in for the Minecraft server (the host shared by every version package): no part of the product. */
package org.bukkit.craftbukkit.standin;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;

/** The server's mutable list; each version's NBTTagList names its own readers. */
public abstract class NbtList implements NbtTag {
    private final List<BinaryTag> tags = new ArrayList<>();

    protected NbtList() {
    }

    protected NbtList(ListBinaryTag list) {
        list.forEach(tags::add);
    }

    @Override
    public ListBinaryTag binary() {
        return ListBinaryTag.from(tags);
    }

    public boolean add(NbtTag tag) {
        return tags.add(tag.binary());
    }

    public void addAll(List<BinaryTag> more) {
        tags.addAll(more);
    }

    /** 0 when the index is out of range or holds no number, as in the game. */
    protected double doubleAt(int index) {
        return index >= 0 && index < tags.size() && tags.get(index) instanceof NumberBinaryTag number ? number.doubleValue() : 0;
    }

    protected float floatAt(int index) {
        return (float) doubleAt(index);
    }
}
