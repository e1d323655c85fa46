/*
 * Reads and writes the saved NBT compound of a player who may be offline, on v1_9_R1. Both lookups
 * reach the overworld's data manager through CraftServer's underlying MinecraftServer. A caller
 * loads a compound with getNBT, edits it, then passes it with getServerNBT's manager to save,
 * which overwrites the player's uuid.dat file.
 */
package net.syranix.om.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.minecraft.server.v1_9_R1.DimensionManager;
import net.minecraft.server.v1_9_R1.MinecraftServer;
import net.minecraft.server.v1_9_R1.NBTCompressedStreamTools;
import net.minecraft.server.v1_9_R1.NBTTagCompound;
import net.minecraft.server.v1_9_R1.ServerNBTManager;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.craftbukkit.v1_9_R1.CraftServer;

public class NBTManager {

    public NBTTagCompound getNBT(OfflinePlayer offlinePlayer) {
        // Player data is held by the overworld's manager, so the overworld is looked up whatever
        // world the player was last in.
        ServerNBTManager manager = (ServerNBTManager) getServer().getWorldServer(DimensionManager.OVERWORLD.getDimensionID()).getDataManager();
        return manager.getPlayerData(offlinePlayer.getUniqueId().toString());
    }

    public ServerNBTManager getServerNBT() {
        return (ServerNBTManager) getServer().getWorldServer(DimensionManager.OVERWORLD.getDimensionID()).getDataManager();
    }

    // Writes the compound to the player's <uuid>.dat file in the player data folder
    public void save(NBTTagCompound data, ServerNBTManager manager, OfflinePlayer offlinePlayer) {
        try (FileOutputStream out = new FileOutputStream(new File(manager.getPlayerDir(), offlinePlayer.getUniqueId() + ".dat"))) {
            NBTCompressedStreamTools.a(data, out);
        } catch (IOException e) {
            // The IOException is printed and swallowed, so save returns normally either way.
            e.printStackTrace();
        }
    }

    private MinecraftServer getServer() {
        return ((CraftServer) Bukkit.getServer()).getServer();
    }
}
