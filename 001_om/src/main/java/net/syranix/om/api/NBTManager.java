/*
 * Lets running server code read and rewrite a player's saved NBT data, so offline player state can
 * be changed. getNBT loads the compound by UUID through the overworld server's player list, and
 * nbtStorage exposes the server's storage. save writes a compound through NBTCompressedStreamTools
 * into that storage's player directory as "<uuid>.dat". Callers load a compound, change it, then
 * pass it and nbtStorage() to save.
 */
package net.syranix.om.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.minecraft.server.v1_16_R1.MinecraftServer;
import net.minecraft.server.v1_16_R1.NBTCompressedStreamTools;
import net.minecraft.server.v1_16_R1.NBTTagCompound;
import net.minecraft.server.v1_16_R1.World;
import net.minecraft.server.v1_16_R1.WorldNBTStorage;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.craftbukkit.v1_16_R1.CraftServer;

public class NBTManager {

    public NBTTagCompound getNBT(OfflinePlayer offlinePlayer) {
        WorldNBTStorage worldNBTStorage = getServer().getWorldServer(World.OVERWORLD).getMinecraftServer().getPlayerList().playerFileData;
        return worldNBTStorage.getPlayerData(offlinePlayer.getUniqueId().toString());
    }

    public WorldNBTStorage nbtStorage() {
        return getServer().worldNBTStorage;
    }

    public void save(NBTTagCompound data, WorldNBTStorage nbtStorage, OfflinePlayer offlinePlayer) {
        try (FileOutputStream fileOutputStream = new FileOutputStream(new File(nbtStorage.getPlayerDir(),
                offlinePlayer.getUniqueId() + ".dat"))) {
            NBTCompressedStreamTools.a(data, fileOutputStream);
        } catch (IOException ioException) {
            // A failed write is printed here, not thrown, so callers cannot tell that the data was
            // not saved.
            ioException.printStackTrace();
        }
    }

    private MinecraftServer getServer() {
        return ((CraftServer) Bukkit.getServer()).getServer();
    }
}
