// Stand-in for Sodium's built section info: flags for what the section holds and its visibility.
package net.caffeinemc.mods.sodium.client.render.chunk.data;

import java.util.Collection;
import java.util.List;

import net.caffeinemc.mods.sodium.client.render.chunk.terrain.TerrainRenderPass;
import net.minecraft.client.renderer.chunk.VisibilitySet;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BuiltSectionInfo {
    /** Bit 1: block geometry, 2: culled block entities, 4: global block entities, 8: animated sprites. */
    public final int flags;
    /** One long for each visibility set, bit from * 6 + to set where face to is seen from face from. */
    public final long[] visibilityData;

    private BuiltSectionInfo(Collection<TerrainRenderPass> blockRenderPasses, Collection<BlockEntity> globalBlockEntities,
                             Collection<BlockEntity> culledBlockEntities, Collection<TextureAtlasSprite> animatedSprites,
                             VisibilitySet[] occlusionData) {
        this.flags = (blockRenderPasses.isEmpty() ? 0 : 1) | (culledBlockEntities.isEmpty() ? 0 : 2)
                | (globalBlockEntities.isEmpty() ? 0 : 4) | (animatedSprites.isEmpty() ? 0 : 8);
        this.visibilityData = new long[occlusionData.length];
        for (int i = 0; i < occlusionData.length; i++) {
            for (int bit = 0; bit < 36; bit++) {
                if (occlusionData[i].visibilityBetween(bit / 6, bit % 6)) {
                    visibilityData[i] |= 1L << bit;
                }
            }
        }
    }

    public static BuiltSectionInfo build(Collection<TerrainRenderPass> blockRenderPasses,
                                         Collection<BlockEntity> globalBlockEntities,
                                         Collection<BlockEntity> culledBlockEntities, VisibilitySet occlusionData) {
        return new BuiltSectionInfo(blockRenderPasses, globalBlockEntities, culledBlockEntities, List.of(),
                new VisibilitySet[] { occlusionData });
    }
}
