/* Stand-in for the Minecraft server (its classes of this version, thin over the shared host): no part of the product. */
package net.minecraft.server.v1_9_R1;

public class MinecraftServer {
    private final WorldServer overworld;

    public MinecraftServer(ServerNBTManager dataManager) {
        overworld = new WorldServer(dataManager);
    }

    /** Only the overworld is kept; null for another dimension. */
    public WorldServer getWorldServer(int dimension) {
        return dimension == DimensionManager.OVERWORLD.getDimensionID() ? overworld : null;
    }
}
