// Stand-in for Minecraft's block entity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    protected final BlockPos worldPosition;
    protected final BlockState blockState;

    /**
     * Minecraft's also requires a block entity type.
     */
    public BlockEntity(BlockPos worldPosition, BlockState blockState) {
        this.worldPosition = worldPosition;
        this.blockState = blockState;
    }
}
