package net.valnefen.sodiummeshcache.mixin.accessor;

import net.caffeinemc.mods.sodium.client.render.chunk.data.BuiltSectionInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Writes {@code visibilityData} onto a reconstructed
 * {@link net.caffeinemc.mods.sodium.client.render.chunk.data.BuiltSectionInfo};
 * the field is final, hence {@code @Mutable} + {@code @Accessor}.
 */
@Mixin(BuiltSectionInfo.class)
public interface BuiltSectionInfoAccessor {
    @Mutable
    @Accessor("visibilityData")
    void sodiumMeshCache$setVisibilityData(long[] data);
}
