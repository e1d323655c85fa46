/*
 * Declares the operations that read and change one player's saved data while the player is
 * offline. They cover identity, status and op or whitelist flags, experience, level, health, food
 * and game mode, location and teleport, and the player's inventory and ender chest returned as
 * Bukkit inventory types.
 */
package net.syranix.om.api;

import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

/**
 * A player's saved data, read and written while the player is offline.
 */
public interface IUser {
    OfflinePlayer getOfflinePlayer();
    String getName();
    String getDisplayName();
    String getCustomName();
    float getExp();
    void setExp(float exp);
    int getLevel();
    void setLevel(int level);
    boolean hasPlayedBefore();
    UUID getUniqueId();
    boolean isOnline();
    void setWhiteListed(boolean whiteListed);
    Location getBedSpawnLocation();
    long getFirstPlayed();
    long getLastPlayed();
    boolean isBanned();
    boolean isWhiteListed();
    boolean isOp();
    Map<String, Object> serialize();
    void setOp(boolean op);
    GameMode getGameMode();
    void teleport(Location location);
    void teleport(Entity entity);
    Server getServer();
    /**
     * Health is set as an int but read as a double.
     */
    void setHealth(int health);
    double getHealth();
    void setFoodLevel(int foodLevel);
    int getFoodLevel();
    World getWorld();
    Location getLocation();
    PlayerInventory getInventory();
    Inventory getEnderChest();
    void setGameMode(GameMode gameMode);
}
