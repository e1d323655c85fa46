/* Stand-in for the Minecraft server (its classes of this version, thin over the shared host): no part of the product. */
package net.minecraft.server.v1_16_R1;

import net.kyori.adventure.nbt.ListBinaryTag;
import org.bukkit.craftbukkit.standin.NbtList;

public class NBTTagList extends NbtList implements NBTBase {
    public NBTTagList() {
    }

    public NBTTagList(ListBinaryTag list) {
        super(list);
    }

    /** The double at index. */
    public double h(int index) {
        return doubleAt(index);
    }

    /** The float at index. */
    public float i(int index) {
        return floatAt(index);
    }
}
