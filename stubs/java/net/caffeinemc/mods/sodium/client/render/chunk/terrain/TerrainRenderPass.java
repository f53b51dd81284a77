// Stand-in for Sodium's terrain render pass.
package net.caffeinemc.mods.sodium.client.render.chunk.terrain;

public class TerrainRenderPass {
    private final String name;

    public TerrainRenderPass(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
