// Stand-in for Minecraft's block list: the few blocks the stand-in world is made of.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block(-1, false);
    public static final Block STONE = new Block(0, false);
    public static final Block DIRT = new Block(0, false);
    public static final Block GRASS_BLOCK = new Block(0, false);
    public static final Block OAK_LEAVES = new Block(1, false);
    public static final Block WATER = new Block(2, false);
    public static final Block CHEST = new Block(0, true);

    private Blocks() {}
}
