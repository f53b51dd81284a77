// Stand-in for Sodium's vertex mesh of one render pass.
package net.caffeinemc.mods.sodium.client.render.chunk.data;

import net.caffeinemc.mods.sodium.client.util.NativeBuffer;

/**
 * Keeps the buffer and segment array it is given and hands back those same objects.
 */
public class BuiltSectionMeshParts {
    private final NativeBuffer buffer;
    private final int[] vertexSegments;

    public BuiltSectionMeshParts(NativeBuffer buffer, int[] vertexSegments) {
        this.buffer = buffer;
        this.vertexSegments = vertexSegments;
    }

    public NativeBuffer getVertexData() {
        return buffer;
    }

    public int[] getVertexSegments() {
        return vertexSegments;
    }
}
