// Stand-in for Sodium's cache of copied sections; the stand-in copies afresh for every build, so it
// holds nothing.
package net.caffeinemc.mods.sodium.client.world.cloned;

public class ClonedChunkSectionCache {
}
