// Stand-in for Minecraft's block: its render layer, whether it has a block entity, and its state.
package net.minecraft.world.level.block;

import net.minecraft.core.IdMapper;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final IdMapper<BlockState> BLOCK_STATE_REGISTRY = new IdMapper<>();

    /** 0 solid, 1 cutout, 2 translucent; -1 for air, which has no mesh. */
    public final int renderLayer;
    public final boolean hasBlockEntity;
    private final BlockState defaultState;

    public Block(int renderLayer, boolean hasBlockEntity) {
        this.renderLayer = renderLayer;
        this.hasBlockEntity = hasBlockEntity;
        this.defaultState = new BlockState(this);
        BLOCK_STATE_REGISTRY.add(defaultState);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
