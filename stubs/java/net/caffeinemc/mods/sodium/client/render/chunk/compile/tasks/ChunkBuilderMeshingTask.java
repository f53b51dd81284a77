// Stand-in for Sodium's meshing task: copies the section's snapshot into the build's level slice and
// turns each non-air block into vertex bytes from its state, position and light, in the pass of its
// render layer.
package net.caffeinemc.mods.sodium.client.render.chunk.compile.tasks;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import it.unimi.dsi.fastutil.objects.Reference2ReferenceOpenHashMap;
import net.caffeinemc.mods.sodium.client.render.chunk.RenderSection;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildContext;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildOutput;
import net.caffeinemc.mods.sodium.client.render.chunk.data.BuiltSectionInfo;
import net.caffeinemc.mods.sodium.client.render.chunk.data.BuiltSectionMeshParts;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.DefaultTerrainRenderPasses;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.TerrainRenderPass;
import net.caffeinemc.mods.sodium.client.util.NativeBuffer;
import net.caffeinemc.mods.sodium.client.util.task.CancellationToken;
import net.caffeinemc.mods.sodium.client.world.LevelSlice;
import net.caffeinemc.mods.sodium.client.world.cloned.ChunkRenderContext;
import net.minecraft.client.renderer.chunk.VisibilitySet;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Util;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ChunkBuilderMeshingTask {
    /** Each block gives local x, y and z, its packed light and its state id. */
    private static final int BYTES_PER_BLOCK = 8;

    private final RenderSection render;
    private final int buildTime;
    private final ChunkRenderContext renderContext;

    public ChunkBuilderMeshingTask(RenderSection render, int buildTime, ChunkRenderContext renderContext) {
        this.render = render;
        this.buildTime = buildTime;
        this.renderContext = renderContext;
    }

    public ChunkBuildOutput execute(ChunkBuildContext buildContext, CancellationToken cancellationToken) {
        if (cancellationToken.isCancelled()) {
            return null;
        }
        LevelSlice slice = buildContext.cache.getWorldSlice();
        slice.copyData(renderContext);

        ByteBuffer[] vertices = new ByteBuffer[DefaultTerrainRenderPasses.ALL.length];
        List<BlockEntity> blockEntities = new ArrayList<>();
        boolean opaque = true;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < 4096; i++) {
            int x = i & 15, y = i >> 8, z = (i >> 4) & 15;
            pos.set(render.getOriginX() + x, render.getOriginY() + y, render.getOriginZ() + z);
            BlockState state = slice.getBlockState(pos.getX(), pos.getY(), pos.getZ());
            int layer = state.getBlock().renderLayer;
            opaque &= layer == 0;
            if (state.isAir()) {
                continue;
            }
            if (state.getBlock().hasBlockEntity) {
                blockEntities.add(new BlockEntity(new BlockPos(pos.getX(), pos.getY(), pos.getZ()), state));
            }
            if (vertices[layer] == null) {
                vertices[layer] = ByteBuffer.allocate(4096 * BYTES_PER_BLOCK);
            }
            int light = slice.getBrightness(LightLayer.BLOCK, pos) << 4 | slice.getBrightness(LightLayer.SKY, pos);
            vertices[layer].put((byte) x).put((byte) y).put((byte) z).put((byte) light)
                    .putInt(Block.BLOCK_STATE_REGISTRY.getId(state));
        }

        Map<TerrainRenderPass, BuiltSectionMeshParts> meshes = new Reference2ReferenceOpenHashMap<>();
        for (int pass = 0; pass < vertices.length; pass++) {
            if (vertices[pass] != null) {
                vertices[pass].flip();
                int length = vertices[pass].remaining();
                NativeBuffer buffer = new NativeBuffer(length);
                buffer.getDirectBuffer().put(vertices[pass]);
                meshes.put(DefaultTerrainRenderPasses.ALL[pass],
                        new BuiltSectionMeshParts(buffer, new int[] { 0, length / BYTES_PER_BLOCK }));
            }
        }
        // Visibility is all or nothing here: every face pair is open unless every one of the 4096
        // blocks is in layer 0, while Sodium's task flood-fills the section to find which faces
        // connect.
        VisibilitySet visibility = new VisibilitySet();
        visibility.setAll(!opaque);
        // Every block entity goes in as culled and none as global, where Sodium's task sorts them
        // by whether their renderer draws them off screen.
        BuiltSectionInfo info = BuiltSectionInfo.build(meshes.keySet(), List.of(), blockEntities, visibility);
        // No translucent sorting data is made here, where Sodium's task builds it for the
        // translucent pass.
        return new ChunkBuildOutput(render, buildTime, null, info, meshes, false, Util.getNanos());
    }
}
