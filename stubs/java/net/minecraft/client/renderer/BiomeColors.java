// Stand-in for Minecraft's biome tints: one colour of each kind, read through the level view.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public final class BiomeColors {
    /**
     * Minecraft passes getBlockTint a ColorResolver, where these stubs pass an int kind.
     */
    public static final int GRASS = 0;
    public static final int FOLIAGE = 1;
    public static final int DRY_FOLIAGE = 2;
    public static final int WATER = 3;

    private BiomeColors() {}

    public static int getAverageGrassColor(BlockAndTintGetter level, BlockPos pos) {
        return level.getBlockTint(pos, GRASS);
    }

    public static int getAverageFoliageColor(BlockAndTintGetter level, BlockPos pos) {
        return level.getBlockTint(pos, FOLIAGE);
    }

    public static int getAverageDryFoliageColor(BlockAndTintGetter level, BlockPos pos) {
        return level.getBlockTint(pos, DRY_FOLIAGE);
    }

    public static int getAverageWaterColor(BlockAndTintGetter level, BlockPos pos) {
        return level.getBlockTint(pos, WATER);
    }
}
