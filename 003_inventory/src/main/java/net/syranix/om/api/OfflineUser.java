package net.syranix.om.api;

import net.minecraft.server.v1_9_R1.NBTTagCompound;
import net.minecraft.server.v1_9_R1.NBTTagList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;

/**
 * The saved data of a player who may be offline, on v1_9_R1: the location OfflineInventory reads.
 */
public class OfflineUser {

    private final NBTManager manager = new NBTManager();
    private final OfflinePlayer offlinePlayer;

    public OfflineUser(OfflinePlayer offlinePlayer) {
        this.offlinePlayer = offlinePlayer;
    }

    /**
     * The stored Dimension number is used as an index into the loaded world list; Pos holds x, y, z
     * and Rotation yaw, pitch.
     */
    public Location getLocation() {
        NBTTagCompound tag = manager.getNBT(offlinePlayer);
        NBTTagList pos = (NBTTagList) tag.get("Pos");
        NBTTagList rotation = (NBTTagList) tag.get("Rotation");
        return new Location(Bukkit.getWorlds().get(tag.getInt("Dimension")), pos.e(0), pos.e(1), pos.e(2),
                rotation.f(0), rotation.f(1));
    }
}
