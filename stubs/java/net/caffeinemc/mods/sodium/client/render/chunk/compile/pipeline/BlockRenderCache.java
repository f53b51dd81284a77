// Stand-in for Sodium's block render cache: it holds the level slice that a build reads.
package net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline;

import net.caffeinemc.mods.sodium.client.world.LevelSlice;
import net.minecraft.client.multiplayer.ClientLevel;

public class BlockRenderCache {
    private final LevelSlice worldSlice;

    public BlockRenderCache(ClientLevel level) {
        this.worldSlice = new LevelSlice(level);
    }

    public LevelSlice getWorldSlice() {
        return worldSlice;
    }
}
