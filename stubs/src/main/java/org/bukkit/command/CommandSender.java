/* Stand-in for the Minecraft server (Bukkit API): no part of the product. */
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String permission);
    String getName();
}
