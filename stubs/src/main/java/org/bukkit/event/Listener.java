/* Stand-in for the Minecraft server (Bukkit API): no part of the product. */
package org.bukkit.event;

public interface Listener {
}
