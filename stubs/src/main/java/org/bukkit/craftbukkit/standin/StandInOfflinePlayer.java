/* Stand-in for the Minecraft server (the host shared by every version package): no part of the product. */
package org.bukkit.craftbukkit.standin;

import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.nbt.CompoundBinaryTag;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;

/** A player known by UUID; the facts come from the server and the player's data file. */
public class StandInOfflinePlayer implements OfflinePlayer {
    protected final StandInServer server;
    private final UUID uuid;

    public StandInOfflinePlayer(StandInServer server, UUID uuid) {
        this.server = server;
        this.uuid = uuid;
    }

    protected CompoundBinaryTag bukkitData() {
        CompoundBinaryTag data = server.files().read(uuid.toString());
        return data == null ? CompoundBinaryTag.empty() : data.getCompound("bukkit");
    }

    /** The last name the file was saved under; null for a player never saved. */
    @Override
    public String getName() {
        String name = bukkitData().getString("lastKnownName");
        return name.isEmpty() ? null : name;
    }

    @Override
    public UUID getUniqueId() { return uuid; }

    @Override
    public boolean isOnline() { return server.getPlayer(uuid) != null; }

    @Override
    public boolean hasPlayedBefore() { return server.files().read(uuid.toString()) != null; }

    @Override
    public boolean isWhitelisted() { return server.whitelist.contains(uuid); }

    @Override
    public void setWhitelisted(boolean whitelisted) {
        if (whitelisted) {
            server.whitelist.add(uuid);
        } else {
            server.whitelist.remove(uuid);
        }
    }

    @Override
    public boolean isBanned() { return false; }

    @Override
    public boolean isOp() { return server.ops.contains(uuid); }

    @Override
    public void setOp(boolean op) {
        if (op) {
            server.ops.add(uuid);
        } else {
            server.ops.remove(uuid);
        }
    }

    @Override
    public Location getBedSpawnLocation() { return null; }

    @Override
    public long getFirstPlayed() { return bukkitData().getLong("firstPlayed"); }

    @Override
    public long getLastPlayed() { return bukkitData().getLong("lastPlayed"); }

    @Override
    public Map<String, Object> serialize() { return Map.of("UUID", uuid.toString()); }
}
