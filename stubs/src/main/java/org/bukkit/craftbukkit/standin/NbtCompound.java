/* Stand-in for the Minecraft server (the host shared by every version package): no part of the product. */
package org.bukkit.craftbukkit.standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.DoubleBinaryTag;
import net.kyori.adventure.nbt.FloatBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

/** The server's mutable compound; each version's NBTTagCompound names its own get. */
public abstract class NbtCompound implements NbtTag {
    private final Map<String, BinaryTag> tags = new LinkedHashMap<>();

    protected NbtCompound() {
    }

    protected NbtCompound(CompoundBinaryTag compound) {
        compound.forEach(entry -> tags.put(entry.getKey(), entry.getValue()));
    }

    @Override
    public CompoundBinaryTag binary() {
        return CompoundBinaryTag.from(tags);
    }

    public abstract NbtTag get(String key);

    /** The value of key as the version's compound, list or plain value; null when missing. */
    protected <T extends NbtTag> T get(String key, Function<CompoundBinaryTag, T> compound, Function<ListBinaryTag, T> list,
                                       Function<BinaryTag, T> value) {
        BinaryTag tag = tags.get(key);
        if (tag instanceof CompoundBinaryTag child) {
            return compound.apply(child);
        }
        if (tag instanceof ListBinaryTag child) {
            return list.apply(child);
        }
        return tag == null ? null : value.apply(tag);
    }

    public void set(String key, NbtTag tag) {
        tags.put(key, tag.binary());
    }

    public void setInt(String key, int value) {
        tags.put(key, IntBinaryTag.intBinaryTag(value));
    }

    public void setFloat(String key, float value) {
        tags.put(key, FloatBinaryTag.floatBinaryTag(value));
    }

    public void setDouble(String key, double value) {
        tags.put(key, DoubleBinaryTag.doubleBinaryTag(value));
    }

    public void setString(String key, String value) {
        tags.put(key, StringBinaryTag.stringBinaryTag(value));
    }

    /** 0 when the key is missing or holds no number, as in the game. */
    public int getInt(String key) {
        return tags.get(key) instanceof NumberBinaryTag number ? number.intValue() : 0;
    }

    public float getFloat(String key) {
        return tags.get(key) instanceof NumberBinaryTag number ? number.floatValue() : 0;
    }
}
