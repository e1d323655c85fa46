/* Stand-in for the Minecraft server (its classes of this version, thin over the shared host): no part of the product. */
package net.minecraft.server.v1_11_R1;

import org.bukkit.craftbukkit.standin.NbtTag;

public interface NBTBase extends NbtTag {
}
