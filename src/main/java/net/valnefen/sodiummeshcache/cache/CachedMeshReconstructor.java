/*
 * Rebuilds a Sodium ChunkBuildOutput from a CachedSectionMesh decoded off disk. Each cached pass's
 * index picks a TerrainRenderPass, and its vertex bytes are copied into a fresh native buffer
 * paired with its segments. The BuiltSectionInfo keeps only the pass list and the cached
 * visibility words, and the caller's build time and timestamp are passed through unchanged.
 */
package net.valnefen.sodiummeshcache.cache;

import it.unimi.dsi.fastutil.objects.Reference2ReferenceOpenHashMap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.caffeinemc.mods.sodium.client.render.chunk.RenderSection;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildOutput;
import net.caffeinemc.mods.sodium.client.render.chunk.data.BuiltSectionInfo;
import net.caffeinemc.mods.sodium.client.render.chunk.data.BuiltSectionMeshParts;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.DefaultTerrainRenderPasses;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.TerrainRenderPass;
import net.caffeinemc.mods.sodium.client.util.NativeBuffer;
import net.minecraft.client.renderer.chunk.VisibilitySet;
import net.valnefen.sodiummeshcache.mixin.accessor.BuiltSectionInfoAccessor;
import net.valnefen.sodiummeshcache.mixin.accessor.BuiltSectionInfoInvoker;

/**
 * Turns a disk-decoded cached mesh back into a {@link ChunkBuildOutput} that Sodium can drop
 * straight into its upload queue, bypassing the mesher.
 */
public final class CachedMeshReconstructor {
    private CachedMeshReconstructor() {}

    public static ChunkBuildOutput build(RenderSection section, int buildTime, long timestamp,
                                         CachedSectionMesh cached) {
        List<TerrainRenderPass> passList = new ArrayList<>(cached.passes.size());
        // Keys are the shared pass instances from DefaultTerrainRenderPasses.ALL, so identity
        // lookup finds them. If two cached passes share an index, the list holds both and the map
        // keeps the later mesh.
        Map<TerrainRenderPass, BuiltSectionMeshParts> meshByPass = new Reference2ReferenceOpenHashMap<>();

        for (CachedPass cachedPass : cached.passes) {
            // passIndex must lie within ALL's bounds; anything else throws
            // ArrayIndexOutOfBoundsException.
            TerrainRenderPass pass = DefaultTerrainRenderPasses.ALL[cachedPass.passIndex];
            passList.add(pass);

            // The buffer is sized to exactly the cached byte count, so the single put fills it
            // completely.
            NativeBuffer buffer = new NativeBuffer(cachedPass.vertexData.length);
            ByteBuffer dst = buffer.getDirectBuffer();
            dst.put(cachedPass.vertexData);

            meshByPass.put(pass, new BuiltSectionMeshParts(buffer, cachedPass.vertexSegments));
        }

        // Only the render passes are restored; the other lists stay empty and the visibility
        // data is copied over from the cache entry.
        BuiltSectionInfo info = BuiltSectionInfoInvoker.sodiumMeshCache$construct(
                passList, Collections.emptyList(),
                Collections.emptyList(), Collections.emptyList(),
                new VisibilitySet[] { new VisibilitySet() });
        ((BuiltSectionInfoAccessor) info).sodiumMeshCache$setVisibilityData(cached.visibilityData);

        return new ChunkBuildOutput(section, buildTime, null, info, meshByPass, false, timestamp);
    }
}
