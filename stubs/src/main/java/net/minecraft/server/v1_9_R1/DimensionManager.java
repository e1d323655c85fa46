/* Stand-in for the Minecraft server (its classes of this version, thin over the shared host): no part of the product. */
package net.minecraft.server.v1_9_R1;

public enum DimensionManager {
    OVERWORLD(0), NETHER(-1), THE_END(1);

    private final int id;

    DimensionManager(int id) {
        this.id = id;
    }

    public int getDimensionID() {
        return id;
    }
}
