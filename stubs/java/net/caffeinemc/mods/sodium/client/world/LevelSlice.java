// Stand-in for Sodium's level slice: the copy of a section, and two blocks around it, that a build
// reads.
package net.caffeinemc.mods.sodium.client.world;

import net.caffeinemc.mods.sodium.client.world.cloned.ChunkRenderContext;
import net.caffeinemc.mods.sodium.client.world.cloned.ClonedChunkSectionCache;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class LevelSlice implements BlockAndTintGetter {
    private static final int MARGIN = 2;
    private static final int SIZE = 16 + 2 * MARGIN;

    private int minX;
    private int minY;
    private int minZ;
    private BlockState[] states;
    private byte[] light;
    private int[] biomeColors;

    /** The slice reads only the snapshots handed to copyData. */
    public LevelSlice(ClientLevel level) {
    }

    /** Copies the section and its margin out of the level, or gives null where it has no such section. */
    public static ChunkRenderContext prepare(ClientLevel level, SectionPos pos, ClonedChunkSectionCache cache) {
        if (!level.hasSection(pos)) {
            return null;
        }
        BlockState[] states = new BlockState[SIZE * SIZE * SIZE];
        byte[] light = new byte[states.length];
        for (int i = 0; i < states.length; i++) {
            int x = (pos.x() << 4) - MARGIN + i % SIZE;
            int y = (pos.y() << 4) - MARGIN + i / (SIZE * SIZE);
            int z = (pos.z() << 4) - MARGIN + i / SIZE % SIZE;
            states[i] = level.getBlockState(x, y, z);
            light[i] = level.getPackedLight(x, y, z);
        }
        return new ChunkRenderContext(pos, states, light, level.getBiomeColors());
    }

    /** prepare's snapshot is already a copy that nothing writes to, so the slice reads it in place. */
    public void copyData(ChunkRenderContext context) {
        minX = (context.origin().x() << 4) - MARGIN;
        minY = (context.origin().y() << 4) - MARGIN;
        minZ = (context.origin().z() << 4) - MARGIN;
        states = context.states();
        light = context.light();
        biomeColors = context.biomeColors();
    }

    private int index(int x, int y, int z) {
        x -= minX;
        y -= minY;
        z -= minZ;
        if (x < 0 || y < 0 || z < 0 || x >= SIZE || y >= SIZE || z >= SIZE) {
            return -1;
        }
        return (y * SIZE + z) * SIZE + x;
    }

    public BlockState getBlockState(int x, int y, int z) {
        int i = index(x, y, z);
        return i < 0 ? Blocks.AIR.defaultBlockState() : states[i];
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        int i = index(pos.getX(), pos.getY(), pos.getZ());
        int packed = i < 0 ? 15 : light[i];
        return layer == LightLayer.BLOCK ? (packed >> 4) & 15 : packed & 15;
    }

    public boolean useAmbientOcclusion() {
        return Minecraft.useAmbientOcclusion();
    }

    @Override
    public int getBlockTint(BlockPos pos, int colorKind) {
        return biomeColors[colorKind];
    }
}
