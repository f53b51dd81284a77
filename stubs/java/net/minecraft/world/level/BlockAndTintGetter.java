// Stand-in for Minecraft's view of blocks and biome tints.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndTintGetter {
    /** The biome colour of one of the kinds in BiomeColors at that position. */
    int getBlockTint(BlockPos pos, int colorKind);
}
