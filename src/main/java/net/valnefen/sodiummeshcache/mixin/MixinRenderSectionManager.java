package net.valnefen.sodiummeshcache.mixin;

import java.util.concurrent.ConcurrentLinkedDeque;

import net.caffeinemc.mods.sodium.client.render.chunk.ChunkUpdateTypes;
import net.caffeinemc.mods.sodium.client.render.chunk.RenderSection;
import net.caffeinemc.mods.sodium.client.render.chunk.RenderSectionManager;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.BuilderTaskOutput;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildOutput;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.estimation.UploadResourceBudget;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.executor.ChunkJobCollector;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.executor.ChunkJobResult;
import net.caffeinemc.mods.sodium.client.render.chunk.translucent_sorting.SortBehavior;
import net.caffeinemc.mods.sodium.client.world.LevelSlice;
import net.caffeinemc.mods.sodium.client.world.cloned.ChunkRenderContext;
import net.caffeinemc.mods.sodium.client.world.cloned.ClonedChunkSectionCache;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Util;
import net.valnefen.sodiummeshcache.cache.CachedMeshReconstructor;
import net.valnefen.sodiummeshcache.cache.CachedSectionMesh;
import net.valnefen.sodiummeshcache.cache.MeshCacheManager;
import net.valnefen.sodiummeshcache.cache.SectionContentHashing;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Two responsibilities:
 * <ol>
 *   <li>Point {@link MeshCacheManager} at the new {@link ClientLevel}.</li>
 *   <li>The cache-check hook: right before {@code submitSectionTask}
 *       would dispatch a meshing job for an initial build or rebuild,
 *       look up the cache; on hit, reconstruct the output from bytes and
 *       push directly to {@code buildResults}, cancelling Sodium's
 *       dispatch.</li>
 * </ol>
 */
@Mixin(RenderSectionManager.class)
public abstract class MixinRenderSectionManager {
    @Shadow @Final private ClientLevel level;
    @Shadow @Final private ClonedChunkSectionCache sectionCache;
    /**
     * On a hit, the result is appended here as though a meshing job had produced it.
     */
    @Shadow @Final private ConcurrentLinkedDeque<ChunkJobResult<? extends BuilderTaskOutput>> buildResults;
    // Current frame; cache hits are stamped with it.
    @Shadow private int frame;

    /**
     * Each new RenderSectionManager points the cache at its own level.
     */
    @Inject(
        method = "<init>",
        at = @At("TAIL")
    )
    private void sodiumMeshCache$onConstructed(ClientLevel level, int renderDistance, SortBehavior sortBehavior, CallbackInfo ci) {
        // Point the cache at this world.
        MeshCacheManager.setCurrentWorld(level);
    }

    /**
     * The descriptor must match submitSectionTask exactly or the hook does not apply. HEAD plus
     * cancellable lets a hit skip Sodium's dispatch entirely.
     */
    @Inject(
        method = "submitSectionTask(Lnet/caffeinemc/mods/sodium/client/render/chunk/compile/executor/ChunkJobCollector;" +
            "Lnet/caffeinemc/mods/sodium/client/render/chunk/RenderSection;" +
            "I" +
            "Lnet/caffeinemc/mods/sodium/client/render/chunk/compile/estimation/UploadResourceBudget;" +
            "Z)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void sodiumMeshCache$tryServeFromCache(
            ChunkJobCollector collector,
            @NotNull RenderSection section,
            int type,
            UploadResourceBudget uploadBudget,
            boolean blocking,
            CallbackInfo ci
    ) {
        if (!MeshCacheManager.isEnabled()) {
            return;
        }
        // Disposed sections are never served from the cache.
        if (section.isDisposed()) {
            return;
        }
        // Only initial builds and rebuilds are served from the cache;
        // everything else meshes normally.
        if (!ChunkUpdateTypes.isInitialBuild(type) && !ChunkUpdateTypes.isRebuild(type)) {
            return;
        }

        // Taken before the snapshot and hash, and passed to the reconstructor as the capture time.
        long chunkCaptureTime = Util.getNanos();

        // Snapshot the section synchronously into a local LevelSlice so its
        // contents can be hashed.
        ChunkRenderContext context = LevelSlice.prepare(this.level, section.getPosition(), this.sectionCache);
        if (context == null) {
            // Section can't be captured; fall through to Sodium.
            return;
        }

        // The snapshot and hash run synchronously on the calling thread for every eligible
        // section, including sections that end up as misses.
        LevelSlice slice = new LevelSlice(this.level);
        slice.copyData(context);

        // Uses the same inputs as the write-back hash in MixinChunkBuilderMeshingTask, so
        // unchanged content finds its stored entry.
        long contentHash = SectionContentHashing.hash(
                slice,
                section.getOriginX(),
                section.getOriginY(),
                section.getOriginZ()
        );

        CachedSectionMesh cached = MeshCacheManager.tryRead(
                section.getChunkX(),
                section.getChunkY(),
                section.getChunkZ(),
                contentHash
        );

        if (cached == null) {
            // miss: let Sodium mesh as usual (its result will be
            // intercepted by MixinChunkBuilderMeshingTask and written back)
            return;
        }

        // The reconstructed output is stamped with the current frame.
        ChunkBuildOutput output = CachedMeshReconstructor.build(
                section,
                this.frame,
                chunkCaptureTime,
                cached
        );

        // The result is queued before the pending update is cleared and the dispatch is cancelled.
        this.buildResults.add(ChunkJobResult.successfully(output));

        // The cached result replaces the pending update.
        section.clearPendingUpdate();

        // Cancelling skips Sodium's dispatch for this section. Only the hit path reaches here.
        ci.cancel();
    }
}
