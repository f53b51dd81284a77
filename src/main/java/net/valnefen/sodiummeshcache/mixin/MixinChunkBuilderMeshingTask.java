/*
 * Runs right after Sodium's meshing task returns and, when caching is on, copies the result into a
 * storable CachedSectionMesh without altering the returned output. Results with either flag bit
 * set, with no meshes, or with a translucent pass are skipped. For each pass, the vertex bytes are
 * copied out of the native buffer into a heap array. The section's contents are hashed with the
 * same SectionContentHashing.hash call and origin arguments that MixinRenderSectionManager uses
 * for its lookup, so a later lookup over unchanged blocks finds this entry.
 */
package net.valnefen.sodiummeshcache.mixin;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.caffeinemc.mods.sodium.client.render.chunk.RenderSection;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildContext;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildOutput;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.tasks.ChunkBuilderMeshingTask;
import net.caffeinemc.mods.sodium.client.render.chunk.data.BuiltSectionMeshParts;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.DefaultTerrainRenderPasses;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.TerrainRenderPass;
import net.caffeinemc.mods.sodium.client.util.task.CancellationToken;
import net.caffeinemc.mods.sodium.client.world.LevelSlice;
import net.valnefen.sodiummeshcache.cache.CachedPass;
import net.valnefen.sodiummeshcache.cache.CachedSectionMesh;
import net.valnefen.sodiummeshcache.cache.MeshCacheManager;
import net.valnefen.sodiummeshcache.cache.SectionContentHashing;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * After meshing, wraps the freshly-meshed output in a
 * {@link CachedSectionMesh} and writes it via {@link MeshCacheManager}.
 *
 * <p>Outputs with certain flags, empty outputs and outputs containing a
 * translucent mesh are left to Sodium and not cached.</p>
 */
@Mixin(ChunkBuilderMeshingTask.class)
public abstract class MixinChunkBuilderMeshingTask {
    /**
     * Injecting at RETURN means cir already holds the output the task built, and Sodium still
     * receives that same output.
     */
    @Inject(method = "execute", at = @At("RETURN"))
    private void sodiumMeshCache$writeBack(ChunkBuildContext buildContext,
                                          CancellationToken cancellationToken,
                                          CallbackInfoReturnable<ChunkBuildOutput> cir) {
        if (!MeshCacheManager.isEnabled()) {
            return;
        }

        ChunkBuildOutput output = cir.getReturnValue();
        if (output == null) {
            return;
        }

        // Outputs with either of these flag bits set are not cached.
        int flags = output.info.flags;
        // Here 6 covers the bits with values 2 and 4. For example, flags 1 gives 1 & 6 = 0 and the
        // output is cached, while flags 4 gives 4 and the method returns. Flags that pass this
        // check are stored with the mesh.
        if ((flags & 6) != 0) {
            return;
        }

        Map<TerrainRenderPass, BuiltSectionMeshParts> meshes = output.meshes;
        // A section with no geometry stores nothing, so its lookups keep missing and Sodium meshes
        // it again each time.
        if (meshes.isEmpty()) {
            return;
        }

        // Translucent output is left to Sodium.
        if (meshes.containsKey(DefaultTerrainRenderPasses.TRANSLUCENT)) {
            return;
        }

        RenderSection section = output.section;

        List<CachedPass> cachedPasses = new ArrayList<>(meshes.size());
        for (var entry : meshes.entrySet()) {
            // The pass is stored as its index rather than as the pass object.
            int passIndex = DefaultTerrainRenderPasses.getPassIndex(entry.getKey());
            BuiltSectionMeshParts parts = entry.getValue();

            // Copy the vertex data out of the native buffer.
            ByteBuffer direct = parts.getVertexData().getDirectBuffer();
            // The array is sized from position to limit, so it holds exactly the bytes left to
            // read, and the cached copy no longer refers to native memory.
            byte[] vertexData = new byte[direct.remaining()];
            direct.get(vertexData);

            cachedPasses.add(new CachedPass(
                    passIndex,
                    parts.getVertexSegments(),
                    vertexData
            ));
        }

        // Uses the slice this build itself read from, so the hash describes the blocks the mesh
        // was built from.
        LevelSlice slice = buildContext.cache.getWorldSlice();
        long contentHash = SectionContentHashing.hash(
                slice,
                section.getOriginX(),
                section.getOriginY(),
                section.getOriginZ()
        );

        // visibilityData travels with the mesh so that it can be restored onto a rebuilt
        // BuiltSectionInfo when the entry is served.
        CachedSectionMesh toStore = new CachedSectionMesh(
                contentHash,
                flags,
                output.info.visibilityData,
                cachedPasses
        );

        // The entry is keyed by chunk coordinates, and the content hash inside it is what tryRead
        // compares against on the lookup side.
        MeshCacheManager.write(
                section.getChunkX(),
                section.getChunkY(),
                section.getChunkZ(),
                toStore
        );
    }
}
