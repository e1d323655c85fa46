/* Stand-in for the Minecraft server (Bukkit API): no part of the product. */
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    String getName();
    File getDataFolder();
}
