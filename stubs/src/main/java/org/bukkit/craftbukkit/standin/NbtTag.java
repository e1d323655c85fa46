/* Stand-in for the Minecraft server (the host shared by every version package): no part of the product. */
package org.bukkit.craftbukkit.standin;

import net.kyori.adventure.nbt.BinaryTag;

/** A server NBT value, held as the immutable adventure-nbt tag it turns into. */
public interface NbtTag {
    BinaryTag binary();
}
