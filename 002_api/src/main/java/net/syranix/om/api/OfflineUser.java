/*
 * Presents a player who may be offline as an IUser by drawing on two sources. Identity, ban, op,
 * whitelist and play-time queries go straight to the Bukkit OfflinePlayer. Experience, level,
 * health, food, game mode, position and world are read from and written to the player's saved NBT
 * compound through NBTManager. Each NBT setter loads the whole compound, changes one key and saves
 * the whole compound back. Each getter loads it afresh, so nothing is cached between calls. The
 * inventory and ender chest are returned as new wrapper objects for the same player.
 */
package net.syranix.om.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.syranix.om.api.inventory.OfflineEnderChest;
import net.syranix.om.api.inventory.OfflineInventory;
import net.minecraft.server.v1_11_R1.NBTTagCompound;
import net.minecraft.server.v1_11_R1.NBTTagList;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class OfflineUser implements IUser {

    /**
     * Holds no player data itself; every NBT read and write below goes through it and fetches the
     * compound again.
     */
    private final NBTManager manager = new NBTManager();
    private final OfflinePlayer offlinePlayer;

    public static HashMap<Player, UUID> playerEdited = new HashMap<>();

    public OfflineUser(OfflinePlayer offlinePlayer) {
        this.offlinePlayer = offlinePlayer;
    }

    @Override
    public OfflinePlayer getOfflinePlayer() {
        return this.offlinePlayer;
    }

    @Override
    public String getName() {
        return this.offlinePlayer.getName();
    }

    /**
     * Both this and getCustomName return the same account name as getName; no NBT value is
     * consulted.
     */
    @Override
    public String getDisplayName() {
        return this.offlinePlayer.getName();
    }

    @Override
    public String getCustomName() {
        return this.offlinePlayer.getName();
    }

    @Override
    public float getExp() {
        // XpP is the fractional progress toward the next level, kept apart from the whole level
        // count stored under XpLevel.
        return manager.getNBT(offlinePlayer).getFloat("XpP");
    }

    @Override
    public void setExp(float exp) {
        // The full compound is loaded first because save writes the entire file; saving a compound
        // holding only this key would drop every other saved value.
        NBTTagCompound tag = manager.getNBT(offlinePlayer);
        tag.setFloat("XpP", exp);
        manager.save(tag, manager.getServerNBT(), offlinePlayer);
    }

    @Override
    public int getLevel() {
        return manager.getNBT(offlinePlayer).getInt("XpLevel");
    }

    @Override
    public void setLevel(int level) {
        NBTTagCompound tag = manager.getNBT(offlinePlayer);
        tag.setInt("XpLevel", level);
        manager.save(tag, manager.getServerNBT(), offlinePlayer);
    }

    @Override
    public boolean hasPlayedBefore() {
        return this.offlinePlayer.hasPlayedBefore();
    }

    @Override
    public UUID getUniqueId() {
        return this.offlinePlayer.getUniqueId();
    }

    @Override
    public boolean isOnline() {
        return this.offlinePlayer.isOnline();
    }

    @Override
    public void setWhiteListed(boolean whiteListed) {
        this.offlinePlayer.setWhitelisted(whiteListed);
    }

    @Override
    public Location getBedSpawnLocation() {
        return this.offlinePlayer.getBedSpawnLocation();
    }

    @Override
    public long getFirstPlayed() {
        return this.offlinePlayer.getFirstPlayed();
    }

    @Override
    public long getLastPlayed() {
        return this.offlinePlayer.getLastPlayed();
    }

    @Override
    public boolean isBanned() {
        return this.offlinePlayer.isBanned();
    }

    @Override
    public boolean isWhiteListed() {
        return this.offlinePlayer.isWhitelisted();
    }

    @Override
    public boolean isOp() {
        return this.offlinePlayer.isOp();
    }

    @Override
    public Map<String, Object> serialize() {
        return this.offlinePlayer.serialize();
    }

    @Override
    public void setOp(boolean op) {
        this.offlinePlayer.setOp(op);
    }

    @Override
    public GameMode getGameMode() {
        GameMode gameMode = null;
        // Stored numbers 0 to 3 map to survival, creative, adventure and spectator, the reverse of
        // setGameMode; any other stored value leaves the result null.
        switch (getGameModeType()) {
            case 0:
                gameMode = GameMode.SURVIVAL;
                break;
            case 1:
                gameMode = GameMode.CREATIVE;
                break;
            case 2:
                gameMode = GameMode.ADVENTURE;
                break;
            case 3:
                gameMode = GameMode.SPECTATOR;
                break;
        }
        return gameMode;
    }

    private int getGameModeType() {
        return manager.getNBT(offlinePlayer).getInt("playerGameType");
    }

    @Override
    public void teleport(Location location) {
        // Rewrites Pos, Rotation, SpawnWorld and Dimension together. For example, a location at
        // 10.5, 64, -3 with yaw 90 and pitch 0 gives Pos [10.5, 64.0, -3.0] and Rotation [90.0,
        // 0.0].
        NBTTagCompound tag = manager.getNBT(offlinePlayer);
        // Temporary compound used only to build the NBT number tags for the lists below
        NBTTagCompound compound = new NBTTagCompound();
        compound.setDouble("x", location.getX());
        compound.setDouble("y", location.getY());
        compound.setDouble("z", location.getZ());
        compound.setFloat("yaw", location.getYaw());
        compound.setFloat("pitch", location.getPitch());
        NBTTagList list = new NBTTagList();
        // The order matters: getX, getY and getZ read list positions 0, 1 and 2, and getYaw and
        // getPitch read 0 and 1 of Rotation.
        list.add(compound.get("x"));
        list.add(compound.get("y"));
        list.add(compound.get("z"));
        NBTTagList rlist = new NBTTagList();
        rlist.add(compound.get("yaw"));
        rlist.add(compound.get("pitch"));
        tag.set("Rotation", rlist);
        tag.set("Pos", list);
        // A location without a world throws NullPointerException here, before anything is saved.
        tag.setString("SpawnWorld", Objects.requireNonNull(location.getWorld()).getName());

        // Dimension holds the world's position in Bukkit.getWorlds(), which is how getWorld reads
        // it back; for example, the third loaded world is stored as 2.
        tag.setInt("Dimension", Bukkit.getWorlds().indexOf(location.getWorld()));
        manager.save(tag, manager.getServerNBT(), offlinePlayer);
    }

    @Override
    public void teleport(Entity entity) {
        this.teleport(entity.getLocation());
    }

    @Override
    public Server getServer() {
        return Bukkit.getServer();
    }

    @Override
    public void setHealth(int health) {
        // Exceptions from loading or saving are printed, not rethrown, so the caller cannot tell
        // whether the value was written.
        try {
            NBTTagCompound tag = manager.getNBT(offlinePlayer);
            // The value is stored as a float because getHealth reads Health back with getFloat.
            tag.setFloat("Health", (short) health);
            manager.save(tag, manager.getServerNBT(), offlinePlayer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public double getHealth() {
        return manager.getNBT(offlinePlayer).getFloat("Health");
    }

    @Override
    public void setFoodLevel(int foodLevel) {
        try {
            NBTTagCompound tag = manager.getNBT(offlinePlayer);
            tag.setInt("foodLevel", foodLevel);
            manager.save(tag, manager.getServerNBT(), offlinePlayer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getFoodLevel() {
        return manager.getNBT(offlinePlayer).getInt("foodLevel");
    }

    @Override
    public World getWorld() {
        // The stored Dimension is used as an index into the server's current world list, not as a
        // dimension id.
        return Bukkit.getWorlds().get(manager.getNBT(offlinePlayer).getInt("Dimension"));
    }

    @Override
    public Location getLocation() {
        // Each of the six helpers loads the compound on its own, so one call fetches the player
        // data six times.
        return new Location(getWorld(), getX(), getY(), getZ(), getYaw(), getPitch());
    }

    private double getX() {
        NBTTagList list = (NBTTagList) manager.getNBT(offlinePlayer).get("Pos");
        return list.e(0);
    }

    private double getY() {
        NBTTagList list = (NBTTagList) manager.getNBT(offlinePlayer).get("Pos");
        return list.e(1);
    }

    private double getZ() {
        NBTTagList list = (NBTTagList) manager.getNBT(offlinePlayer).get("Pos");
        return list.e(2);
    }

    private float getYaw() {
        NBTTagList list = (NBTTagList) manager.getNBT(offlinePlayer).get("Rotation");
        return list.f(0);
    }

    private float getPitch() {
        NBTTagList list = (NBTTagList) manager.getNBT(offlinePlayer).get("Rotation");
        return list.f(1);
    }

    @Override
    public PlayerInventory getInventory() {
        // A new wrapper is built on every call.
        return new OfflineInventory(this.offlinePlayer);
    }

    @Override
    public Inventory getEnderChest() {
        return new OfflineEnderChest(offlinePlayer);
    }

    @Override
    public void setGameMode(GameMode gameMode) {
        // Starts at 0, so SURVIVAL, and any value not matched below including null, is stored as
        // survival.
        int gamemode = 0;
        if (gameMode == GameMode.CREATIVE) {
            gamemode = 1;
        }
        if (gameMode == GameMode.ADVENTURE) {
            gamemode = 2;
        }
        if (gameMode == GameMode.SPECTATOR) {
            gamemode = 3;
        }
        NBTTagCompound tag = manager.getNBT(offlinePlayer);
        // Written under the same key that getGameModeType reads, so the two methods round-trip the
        // numbers 0 to 3.
        tag.setInt("playerGameType", gamemode);
        manager.save(tag, manager.getServerNBT(), offlinePlayer);
    }
}
