/* Stand-in for the Minecraft server (its classes of this version, thin over the shared host): no part of the product. */
package net.minecraft.server.v1_11_R1;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import org.bukkit.craftbukkit.standin.NbtCompound;

public class NBTTagCompound extends NbtCompound implements NBTBase {
    public NBTTagCompound() {
    }

    public NBTTagCompound(CompoundBinaryTag compound) {
        super(compound);
    }

    @Override
    public NBTBase get(String key) {
        BinaryTag tag = raw(key);
        if (tag instanceof CompoundBinaryTag compound) {
            return new NBTTagCompound(compound);
        }
        if (tag instanceof ListBinaryTag list) {
            return new NBTTagList(list);
        }
        return tag == null ? null : () -> tag;
    }
}
