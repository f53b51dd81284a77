/*
 * Holds one decoded cache entry: its content hash, flags, visibility words and per-pass vertex
 * data.
 */
package net.valnefen.sodiummeshcache.cache;

import java.util.List;

/**
 * A fully decoded cache entry.
 */
public final class CachedSectionMesh {
    /**
     * readIfValid only builds an entry when this equals the caller's expected hash.
     */
    public final long contentHash;
    public final int flags;
    public final long[] visibilityData;
    public final List<CachedPass> passes;

    public CachedSectionMesh(long contentHash, int flags, long[] visibilityData, List<CachedPass> passes) {
        this.contentHash = contentHash;
        this.flags = flags;
        this.visibilityData = visibilityData;
        this.passes = passes;
    }
}
