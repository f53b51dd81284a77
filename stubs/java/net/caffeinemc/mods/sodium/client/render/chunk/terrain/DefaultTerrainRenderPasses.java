// Stand-in for Sodium's terrain passes, one for each block render layer.
package net.caffeinemc.mods.sodium.client.render.chunk.terrain;

public final class DefaultTerrainRenderPasses {
    /**
     * Passes here hold just a name; Sodium's also hold their render type and translucency.
     */
    public static final TerrainRenderPass SOLID = new TerrainRenderPass("solid");
    public static final TerrainRenderPass CUTOUT = new TerrainRenderPass("cutout");
    public static final TerrainRenderPass TRANSLUCENT = new TerrainRenderPass("translucent");
    public static final TerrainRenderPass[] ALL = {SOLID, CUTOUT, TRANSLUCENT};

    private DefaultTerrainRenderPasses() {}

    public static int getPassIndex(TerrainRenderPass pass) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i] == pass) {
                return i;
            }
        }
        throw new IllegalArgumentException("Unknown render pass " + pass);
    }
}
