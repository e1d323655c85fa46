/* Stand-in for the Minecraft server (its classes of this version, thin over the shared host): no part of the product. */
package net.minecraft.server.v1_16_R1;

import java.io.File;

import net.kyori.adventure.nbt.CompoundBinaryTag;
import org.bukkit.craftbukkit.standin.PlayerFiles;

public class WorldNBTStorage extends PlayerFiles {
    public WorldNBTStorage(File playerDir) {
        super(playerDir);
    }

    /** Null when the player has no file. */
    public NBTTagCompound getPlayerData(String uuid) {
        CompoundBinaryTag data = read(uuid);
        return data == null ? null : new NBTTagCompound(data);
    }
}
