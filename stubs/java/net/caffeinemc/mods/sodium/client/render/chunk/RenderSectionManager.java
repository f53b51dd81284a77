// Stand-in for Sodium's render section manager: each frame it submits the sections that have a
// pending update, meshing them on the calling thread, and uploads the finished results.
package net.caffeinemc.mods.sodium.client.render.chunk;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.BuilderTaskOutput;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildContext;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildOutput;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.estimation.UploadResourceBudget;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.executor.ChunkJobCollector;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.executor.ChunkJobResult;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.tasks.ChunkBuilderMeshingTask;
import net.caffeinemc.mods.sodium.client.render.chunk.translucent_sorting.SortBehavior;
import net.caffeinemc.mods.sodium.client.world.LevelSlice;
import net.caffeinemc.mods.sodium.client.world.cloned.ChunkRenderContext;
import net.caffeinemc.mods.sodium.client.world.cloned.ClonedChunkSectionCache;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.SectionPos;

public class RenderSectionManager {
    private final ClientLevel level;
    private final ClonedChunkSectionCache sectionCache = new ClonedChunkSectionCache();
    private final ConcurrentLinkedDeque<ChunkJobResult<? extends BuilderTaskOutput>> buildResults = new ConcurrentLinkedDeque<>();
    private final Map<SectionPos, RenderSection> sections = new LinkedHashMap<>();
    private final ChunkBuildContext buildContext;
    private int frame;

    /**
     * The render distance and sort behavior are ignored here; Sodium's manager uses them to size
     * its section tracking and to set up translucent sorting.
     */
    public RenderSectionManager(ClientLevel level, int renderDistance, SortBehavior sortBehavior) {
        this.level = level;
        this.buildContext = new ChunkBuildContext(level);
    }

    public void onSectionAdded(int x, int y, int z) {
        RenderSection section = new RenderSection(x, y, z);
        section.setPendingUpdate(ChunkUpdateTypes.INITIAL_BUILD);
        sections.put(section.getPosition(), section);
    }

    public RenderSection getRenderSection(int x, int y, int z) {
        return sections.get(new SectionPos(x, y, z));
    }

    /** One frame: submits every section with a pending update, then uploads what was built. */
    public void updateChunks() {
        frame++;
        ChunkJobCollector collector = new ChunkJobCollector();
        UploadResourceBudget budget = new UploadResourceBudget();
        for (RenderSection section : sections.values()) {
            if (section.getPendingUpdate() != 0) {
                submitSectionTask(collector, section, section.getPendingUpdate(), budget, true);
            }
        }
        for (ChunkJobResult<? extends BuilderTaskOutput> result; (result = buildResults.poll()) != null; ) {
            if (result.unwrap() instanceof ChunkBuildOutput output) {
                output.section.setBuiltOutput(output);
            }
        }
    }

    /**
     * The collector, budget and blocking flag go unused here, while Sodium's manager hands the
     * task to its worker threads through the collector and spends the budget on uploads.
     */
    private void submitSectionTask(ChunkJobCollector collector, RenderSection section, int type,
                                   UploadResourceBudget budget, boolean blocking) {
        ChunkRenderContext context = LevelSlice.prepare(level, section.getPosition(), sectionCache);
        if (context != null) {
            ChunkBuildOutput output = new ChunkBuilderMeshingTask(section, frame, context).execute(buildContext, () -> false);
            buildResults.add(ChunkJobResult.successfully(output));
        }
        section.clearPendingUpdate();
    }
}
