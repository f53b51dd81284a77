// Stand-in for Sodium's result of a finished job.
package net.caffeinemc.mods.sodium.client.render.chunk.compile.executor;

/**
 * Only successes exist here; Sodium's result can also carry a failure, which unwrap rethrows.
 */
public final class ChunkJobResult<OUTPUT> {
    private final OUTPUT output;

    private ChunkJobResult(OUTPUT output) {
        this.output = output;
    }

    public static <OUTPUT> ChunkJobResult<OUTPUT> successfully(OUTPUT output) {
        return new ChunkJobResult<>(output);
    }

    public OUTPUT unwrap() {
        return output;
    }
}
