// Stand-in for Sodium's render section: its position, its pending update and its last uploaded
// build.
package net.caffeinemc.mods.sodium.client.render.chunk;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildOutput;
import net.minecraft.core.SectionPos;

/**
 * Keeps its position, pending update and last build output itself; Sodium's section also belongs
 * to a render region and keeps the built section info in its own fields.
 */
public class RenderSection {
    private final int chunkX;
    private final int chunkY;
    private final int chunkZ;
    private int pendingUpdate;
    private ChunkBuildOutput builtOutput;

    public RenderSection(int chunkX, int chunkY, int chunkZ) {
        this.chunkX = chunkX;
        this.chunkY = chunkY;
        this.chunkZ = chunkZ;
    }

    public int getChunkX() {
        return chunkX;
    }

    public int getChunkY() {
        return chunkY;
    }

    public int getChunkZ() {
        return chunkZ;
    }

    public int getOriginX() {
        return chunkX << 4;
    }

    public int getOriginY() {
        return chunkY << 4;
    }

    public int getOriginZ() {
        return chunkZ << 4;
    }

    public SectionPos getPosition() {
        return new SectionPos(chunkX, chunkY, chunkZ);
    }

    /** Sections are never unloaded in the stand-in world. */
    public boolean isDisposed() {
        return false;
    }

    public int getPendingUpdate() {
        return pendingUpdate;
    }

    public void setPendingUpdate(int type) {
        pendingUpdate = type;
    }

    public void clearPendingUpdate() {
        pendingUpdate = 0;
    }

    public ChunkBuildOutput getBuiltOutput() {
        return builtOutput;
    }

    void setBuiltOutput(ChunkBuildOutput output) {
        builtOutput = output;
    }
}
