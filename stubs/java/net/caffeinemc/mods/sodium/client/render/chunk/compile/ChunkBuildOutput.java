// Stand-in for Sodium's meshed section: its info and a vertex mesh for each render pass.
package net.caffeinemc.mods.sodium.client.render.chunk.compile;

import java.util.Map;

import net.caffeinemc.mods.sodium.client.render.chunk.RenderSection;
import net.caffeinemc.mods.sodium.client.render.chunk.data.BuiltSectionInfo;
import net.caffeinemc.mods.sodium.client.render.chunk.data.BuiltSectionMeshParts;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.TerrainRenderPass;

public class ChunkBuildOutput extends BuilderTaskOutput {
    public final BuiltSectionInfo info;
    public final Map<TerrainRenderPass, BuiltSectionMeshParts> meshes;

    /** The build time, translucent sorting data, reuse flag and capture time are not kept by the stand-in. */
    public ChunkBuildOutput(RenderSection section, int buildTime, Object translucentData, BuiltSectionInfo info,
                            Map<TerrainRenderPass, BuiltSectionMeshParts> meshes, boolean reuseUploadedData,
                            long captureTime) {
        super(section);
        this.info = info;
        this.meshes = meshes;
    }
}
