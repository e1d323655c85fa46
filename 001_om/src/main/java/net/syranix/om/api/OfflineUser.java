/*
 * Exposes an offline player through IUser. Identity, ban, op and whitelist calls go to the Bukkit
 * OfflinePlayer, and the rest read or edit the player's saved NBT compound. Every getter loads the
 * compound afresh through NBTManager. Every setter loads it, changes one or a few keys and saves
 * the whole compound back, so keys it does not touch are written back unchanged. Nothing is
 * cached, so each call sees what is currently saved; inventory and ender chest access return new
 * wrappers over the same saved data.
 */
package net.syranix.om.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.syranix.om.api.inventory.OfflineEnderChest;
import net.syranix.om.api.inventory.OfflineInventory;
import net.minecraft.server.v1_16_R1.NBTTagCompound;
import net.minecraft.server.v1_16_R1.NBTTagList;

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
     * NBTManager has no fields, so one instance per user behaves the same as any other.
     */
    private final NBTManager manager = new NBTManager();
    private final OfflinePlayer offlinePlayer;
    public static HashMap<Player, UUID> playerEdited = new HashMap<>();

    public OfflineUser(OfflinePlayer offlinePlayer) {
        this.offlinePlayer = offlinePlayer;
    }

    @Override
    public OfflinePlayer getOfflinePlayer() {
        return offlinePlayer;
    }

    @Override
    public String getName() {
        return offlinePlayer.getName();
    }

    /**
     * Display and custom names both fall back to the account name, the same value getName returns.
     */
    @Override
    public String getDisplayName() {
        return offlinePlayer.getName();
    }

    @Override
    public String getCustomName() {
        return offlinePlayer.getName();
    }

    @Override
    public float getExp() {
        return manager.getNBT(offlinePlayer).getFloat("XpP");
    }

    @Override
    public void setExp(float exp) {
        // The compound is loaded right before the write so that all other saved keys go back to
        // disk as they are.
        NBTTagCompound tag = manager.getNBT(offlinePlayer);
        tag.setFloat("XpP", exp);
        manager.save(tag, manager.nbtStorage(), offlinePlayer);
    }

    @Override
    public int getLevel() {
        return manager.getNBT(offlinePlayer).getInt("XpLevel");
    }

    @Override
    public void setLevel(int level) {
        NBTTagCompound tag = manager.getNBT(offlinePlayer);
        tag.setInt("XpLevel", level);
        manager.save(tag, manager.nbtStorage(), offlinePlayer);
    }

    @Override
    public boolean hasPlayedBefore() {
        return offlinePlayer.hasPlayedBefore();
    }

    @Override
    public UUID getUniqueId() {
        return offlinePlayer.getUniqueId();
    }

    @Override
    public boolean isOnline() {
        return offlinePlayer.isOnline();
    }

    @Override
    public void setWhiteListed(boolean whiteListed) {
        offlinePlayer.setWhitelisted(whiteListed);
    }

    @Override
    public Location getBedSpawnLocation() {
        return offlinePlayer.getBedSpawnLocation();
    }

    @Override
    public long getFirstPlayed() {
        return offlinePlayer.getFirstPlayed();
    }

    @Override
    public long getLastPlayed() {
        return offlinePlayer.getLastPlayed();
    }

    @Override
    public boolean isBanned() {
        return offlinePlayer.isBanned();
    }

    @Override
    public boolean isWhiteListed() {
        return offlinePlayer.isWhitelisted();
    }

    @Override
    public boolean isOp() {
        return offlinePlayer.isOp();
    }

    @Override
    public Map<String, Object> serialize() {
        return offlinePlayer.serialize();
    }

    @Override
    public void setOp(boolean op) {
        offlinePlayer.setOp(op);
    }

    @Override
    public GameMode getGameMode() {
        // Stays null when the stored number is outside 0 to 3, so callers must handle a null game
        // mode.
        GameMode gameMode = null;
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
            default:
                break;
        }
        return gameMode;
    }

    private int getGameModeType() {
        return manager.getNBT(offlinePlayer).getInt("playerGameType");
    }

    @Override
    public void teleport(Location location) {
        NBTTagCompound tag = manager.getNBT(offlinePlayer);
        // The scratch compound is never saved; it only creates typed tags that are then placed
        // into the two lists.
        NBTTagCompound compound = new NBTTagCompound();
        compound.setDouble("x", location.getX());
        compound.setDouble("y", location.getY());
        compound.setDouble("z", location.getZ());
        compound.setFloat("yaw", location.getYaw());
        compound.setFloat("pitch", location.getPitch());

        // Pos holds x, y, z in that order, and getX, getY and getZ read it back at indexes 0, 1
        // and 2.
        NBTTagList list = new NBTTagList();
        list.add(compound.get("x"));
        list.add(compound.get("y"));
        list.add(compound.get("z"));

        // Rotation holds yaw then pitch, read back by getYaw at index 0 and getPitch at index 1.
        NBTTagList rlist = new NBTTagList();
        rlist.add(compound.get("yaw"));
        rlist.add(compound.get("pitch"));

        tag.set("Rotation", rlist);
        tag.set("Pos", list);
        // requireNonNull throws before anything is saved if the location has no world.
        tag.setString("SpawnWorld", Objects.requireNonNull(location.getWorld()).getName());
        // Dimension is the world's position in Bukkit.getWorlds(), which getWorld uses to look the
        // world back up. With worlds [world, world_nether, world_the_end], a location in
        // world_nether stores 1.
        tag.setInt("Dimension", Bukkit.getWorlds().indexOf(location.getWorld()));
        manager.save(tag, manager.nbtStorage(), offlinePlayer);
    }

    @Override
    public void teleport(Entity entity) {
        teleport(entity.getLocation());
    }

    @Override
    public Server getServer() {
        return Bukkit.getServer();
    }

    @Override
    public void setHealth(int health) {
        try {
            NBTTagCompound tag = manager.getNBT(offlinePlayer);
            // The int is narrowed to short and then widened to float, so 20 is stored as 20.0f.
            tag.setFloat("Health", (short) health);
            manager.save(tag, manager.nbtStorage(), offlinePlayer);
        } catch (Exception exception) {
            exception.printStackTrace();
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
            manager.save(tag, manager.nbtStorage(), offlinePlayer);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public int getFoodLevel() {
        return manager.getNBT(offlinePlayer).getInt("foodLevel");
    }

    @Override
    public World getWorld() {
        // The Dimension index must fall within the server's current world list.
        return Bukkit.getWorlds().get(manager.getNBT(offlinePlayer).getInt("Dimension"));
    }

    @Override
    public Location getLocation() {
        // Each of the six parts reloads the saved compound, so the location comes from six
        // separate reads.
        return new Location(getWorld(), getX(), getY(), getZ(), getYaw(), getPitch());
    }

    private double getX() {
        NBTTagList list = (NBTTagList) manager.getNBT(offlinePlayer).get("Pos");
        return list.h(0);
    }


    private double getY() {
        NBTTagList list = (NBTTagList) manager.getNBT(offlinePlayer).get("Pos");
        return list.h(1);
    }


    private double getZ() {
        NBTTagList list = (NBTTagList) manager.getNBT(offlinePlayer).get("Pos");
        return list.h(2);
    }


    private float getYaw() {
        NBTTagList list = (NBTTagList) manager.getNBT(offlinePlayer).get("Rotation");
        return list.i(0);
    }


    private float getPitch() {
        NBTTagList list = (NBTTagList) manager.getNBT(offlinePlayer).get("Rotation");
        return list.i(1);
    }

    @Override
    public PlayerInventory getInventory() {
        // A new wrapper is made on each call for this offline player.
        return new OfflineInventory(offlinePlayer);
    }

    @Override
    public Inventory getEnderChest() {
        return new OfflineEnderChest(offlinePlayer);
    }

    @Override
    public void setGameMode(GameMode gameMode) {
        // Starts at 0, so SURVIVAL and null both store 0; the numbers match those getGameMode maps
        // back.
        int gamemode = 0;
        if (gameMode == GameMode.CREATIVE)
            gamemode = 1;
        if (gameMode == GameMode.ADVENTURE)
            gamemode = 2;
        if (gameMode == GameMode.SPECTATOR)
            gamemode = 3;
        NBTTagCompound tag = manager.getNBT(offlinePlayer);
        tag.setInt("playerGameType", gamemode);
        manager.save(tag, manager.nbtStorage(), offlinePlayer);
    }


}
