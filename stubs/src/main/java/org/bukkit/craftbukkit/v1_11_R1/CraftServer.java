/* Stand-in for the Minecraft server (its classes of this version, thin over the shared host): no part of the product. */
package org.bukkit.craftbukkit.v1_11_R1;

import java.io.File;
import java.io.PrintStream;

import net.minecraft.server.v1_11_R1.MinecraftServer;
import net.minecraft.server.v1_11_R1.ServerNBTManager;
import org.bukkit.craftbukkit.standin.StandInServer;

public class CraftServer extends StandInServer {
    private final MinecraftServer console;

    public CraftServer(File folder, PrintStream out) {
        super(folder, out);
        console = new MinecraftServer(new ServerNBTManager(files().getPlayerDir()));
    }

    public MinecraftServer getServer() {
        return console;
    }
}
