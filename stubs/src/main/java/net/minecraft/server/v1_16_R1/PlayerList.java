/* Stand-in for the Minecraft server (its classes of this version, thin over the shared host): no part of the product. */
package net.minecraft.server.v1_16_R1;

public class PlayerList {
    public final WorldNBTStorage playerFileData;

    public PlayerList(WorldNBTStorage playerFileData) {
        this.playerFileData = playerFileData;
    }
}
