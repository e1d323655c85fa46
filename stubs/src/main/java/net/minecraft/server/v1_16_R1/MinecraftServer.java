/* Stand-in for the Minecraft server (its classes of this version, thin over the shared host): no part of the product. */
package net.minecraft.server.v1_16_R1;

public class MinecraftServer {
    public final WorldNBTStorage worldNBTStorage;
    private final PlayerList playerList;
    private final WorldServer overworld = new WorldServer(this);

    public MinecraftServer(WorldNBTStorage worldNBTStorage) {
        this.worldNBTStorage = worldNBTStorage;
        this.playerList = new PlayerList(worldNBTStorage);
    }

    /** Only the overworld is kept; null for another dimension. */
    public WorldServer getWorldServer(String dimension) {
        return World.OVERWORLD.equals(dimension) ? overworld : null;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }
}
