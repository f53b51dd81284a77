package net.valnefen.sodiummeshcache.cache;

/** One (render pass, vertex segments, raw vertex bytes) triple. */
public final class CachedPass {
    public final int passIndex;
    public final int[] vertexSegments;
    public final byte[] vertexData;

    /**
     * Arrays are stored by reference, not copied, so they must not be modified after construction.
     */
    public CachedPass(int passIndex, int[] vertexSegments, byte[] vertexData) {
        this.passIndex = passIndex;
        this.vertexSegments = vertexSegments;
        this.vertexData = vertexData;
    }
}
