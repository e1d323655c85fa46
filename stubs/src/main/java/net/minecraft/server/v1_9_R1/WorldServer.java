/* Stand-in for the Minecraft server (its classes of this version, thin over the shared host): no part of the product. */
package net.minecraft.server.v1_9_R1;

public class WorldServer {
    private final ServerNBTManager dataManager;

    public WorldServer(ServerNBTManager dataManager) {
        this.dataManager = dataManager;
    }

    public ServerNBTManager getDataManager() {
        return dataManager;
    }
}
