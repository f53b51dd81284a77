package net.valnefen.sodiummeshcache.mixin.accessor;

import java.util.Collection;

import net.caffeinemc.mods.sodium.client.render.chunk.data.BuiltSectionInfo;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.TerrainRenderPass;
import net.minecraft.client.renderer.chunk.VisibilitySet;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the 5-arg constructor of {@link BuiltSectionInfo}.
 */
@Mixin(BuiltSectionInfo.class)
public interface BuiltSectionInfoInvoker {
    /**
     * "<init>" targets BuiltSectionInfo's constructor. The parameter types and their order must
     * match that constructor exactly, or the invoker cannot be applied. The body below only runs
     * if the invoker was not applied.
     */
    @Invoker("<init>")
    static BuiltSectionInfo sodiumMeshCache$construct(
            Collection<TerrainRenderPass> blockRenderPasses,
            Collection<BlockEntity> globalBlockEntities,
            Collection<BlockEntity> culledBlockEntities,
            Collection<TextureAtlasSprite> animatedSprites,
            VisibilitySet[] occlusionData
    ) {
        // Mixin replaces this body with the real constructor call; reaching
        // it means the invoker was not applied.
        throw new AssertionError("Mixin invoker not applied");
    }
}
