// Stand-in for Sodium's translucency sorting setting.
package net.caffeinemc.mods.sodium.client.render.chunk.translucent_sorting;

public enum SortBehavior {
    OFF,
    DYNAMIC
}
