// Stand-in for Sodium's kinds of section update, as bit flags.
package net.caffeinemc.mods.sodium.client.render.chunk;

public final class ChunkUpdateTypes {
    public static final int INITIAL_BUILD = 1;
    public static final int REBUILD = 2;
    public static final int SORT = 4;

    private ChunkUpdateTypes() {}

    public static boolean isInitialBuild(int type) {
        return (type & INITIAL_BUILD) != 0;
    }

    public static boolean isRebuild(int type) {
        return (type & REBUILD) != 0;
    }
}
