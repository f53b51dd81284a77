// Stand-in for Sodium's collector of a frame's jobs; the stand-in runs each job as it is submitted.
package net.caffeinemc.mods.sodium.client.render.chunk.compile.executor;

public class ChunkJobCollector {
}
