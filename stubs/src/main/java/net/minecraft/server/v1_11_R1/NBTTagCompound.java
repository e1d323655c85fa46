/* Stand-in for the Minecraft server (its classes of this version, thin over the shared host): no part of the product. */
package net.minecraft.server.v1_11_R1;

import net.kyori.adventure.nbt.CompoundBinaryTag;
import org.bukkit.craftbukkit.standin.NbtCompound;

public class NBTTagCompound extends NbtCompound implements NBTBase {
    public NBTTagCompound() {
    }

    public NBTTagCompound(CompoundBinaryTag compound) {
        super(compound);
    }

    @Override
    public NBTBase get(String key) {
        return get(key, NBTTagCompound::new, NBTTagList::new, tag -> () -> tag);
    }
}
