/* Stand-in for the Minecraft server (Bukkit API): no part of the product. */
package org.bukkit;

/** A small set of materials, each with its legacy numeric id and its largest stack. */
public enum Material {
    AIR(0, 0), STONE(1, 64), GRASS_BLOCK(2, 64), DIRT(3, 64), COBBLESTONE(4, 64), OAK_PLANKS(5, 64),
    SAND(12, 64), OAK_LOG(17, 64), GLASS(20, 64), TORCH(50, 64), CHEST(54, 64), BARRIER(166, 64),
    APPLE(260, 64), BOW(261, 1), ARROW(262, 64), DIAMOND(264, 64), IRON_INGOT(265, 64), GOLD_INGOT(266, 64),
    IRON_SWORD(267, 1), DIAMOND_SWORD(276, 1), BREAD(297, 64), IRON_HELMET(306, 1), IRON_CHESTPLATE(307, 1),
    IRON_LEGGINGS(308, 1), IRON_BOOTS(309, 1), DIAMOND_HELMET(310, 1), DIAMOND_CHESTPLATE(311, 1),
    DIAMOND_LEGGINGS(312, 1), DIAMOND_BOOTS(313, 1), COOKED_BEEF(364, 64), ENDER_PEARL(368, 16), SHIELD(442, 1);

    private final int id;
    private final int maxStackSize;

    Material(int id, int maxStackSize) {
        this.id = id;
        this.maxStackSize = maxStackSize;
    }

    @Deprecated
    public int getId() { return id; }

    public int getMaxStackSize() { return maxStackSize; }

    /** Accepts "DIAMOND", "diamond" or "minecraft:diamond"; null when there is no such material. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.replaceFirst("^minecraft:", "").toUpperCase());
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }
}
