// Stand-in for Sodium's snapshot of a section and the blocks around it, taken for one build.
package net.caffeinemc.mods.sodium.client.world.cloned;

import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.state.BlockState;

public record ChunkRenderContext(SectionPos origin, BlockState[] states, byte[] light, int[] biomeColors) {
}
