/* Stand-in for the Minecraft server (Bukkit API): no part of the product. */
package org.bukkit;

import java.util.Map;
import java.util.UUID;

public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();
    boolean isOnline();
    boolean hasPlayedBefore();
    boolean isWhitelisted();
    void setWhitelisted(boolean whitelisted);
    boolean isBanned();
    boolean isOp();
    void setOp(boolean op);
    Location getBedSpawnLocation();
    long getFirstPlayed();
    long getLastPlayed();
    Map<String, Object> serialize();
}
