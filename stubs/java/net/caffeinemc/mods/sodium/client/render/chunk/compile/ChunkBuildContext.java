// Stand-in for Sodium's per-thread build context.
package net.caffeinemc.mods.sodium.client.render.chunk.compile;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline.BlockRenderCache;
import net.minecraft.client.multiplayer.ClientLevel;

/**
 * Holds just the block render cache; Sodium's context also owns the vertex build buffers.
 */
public class ChunkBuildContext {
    public final BlockRenderCache cache;

    public ChunkBuildContext(ClientLevel level) {
        this.cache = new BlockRenderCache(level);
    }
}
