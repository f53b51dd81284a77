package net.valnefen.sodiummeshcache.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.caffeinemc.mods.sodium.client.SodiumClientMod;
import net.caffeinemc.mods.sodium.client.world.LevelSlice;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Hashes a section's meshing inputs: block states, light levels, biome tint colors,
 * resource-pack identity, and the relevant graphics options. Any change to any of these inputs
 * invalidates the cached mesh for the section.
 */
public final class SectionContentHashing {
    /**
     * How far around the section to scan for neighbouring block and light data.
     */
    private static final int NEIGHBOR_BLOCK_RADIUS = 2;
    private SectionContentHashing() {}

    /**
     * The scan covers 20 blocks per axis (16 plus 2 on each side), so 8,000 positions each
     * contribute a state id and a light byte. Changing the iteration order, radius or inputs
     * changes every hash, so existing entries will miss.
     */
    public static long hash(LevelSlice slice, int originX, int originY, int originZ) {
        ContentHasher hasher = new ContentHasher();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        int minX = originX - NEIGHBOR_BLOCK_RADIUS;
        int minY = originY - NEIGHBOR_BLOCK_RADIUS;
        int minZ = originZ - NEIGHBOR_BLOCK_RADIUS;
        int maxX = originX + 16 + NEIGHBOR_BLOCK_RADIUS;
        int maxY = originY + 16 + NEIGHBOR_BLOCK_RADIUS;
        int maxZ = originZ + 16 + NEIGHBOR_BLOCK_RADIUS;

        // Iterate in (y, z, x) order with x innermost.
        for (int y = minY; y < maxY; y++) {
            for (int z = minZ; z < maxZ; z++) {
                for (int x = minX; x < maxX; x++) {
                    pos.set(x, y, z);
                    BlockState state = slice.getBlockState(x, y, z);
                    int stateId = Block.BLOCK_STATE_REGISTRY.getId(state);
                    int blockLight = slice.getBrightness(LightLayer.BLOCK, pos);
                    int skyLight = slice.getBrightness(LightLayer.SKY, pos);
                    hasher.update(stateId);
                    // Packs both light levels (0 to 15 each) into one byte, with block light in
                    // the high nibble.
                    hasher.update((byte) ((blockLight << 4) | (skyLight & 0xF)));
                }
            }
        }

        // Biome tint colors are part of the mesh.
        BlockPos center = new BlockPos(originX + 8, originY + 8, originZ + 8);
        hasher.update(BiomeColors.getAverageGrassColor(slice, center));
        hasher.update(BiomeColors.getAverageFoliageColor(slice, center));
        hasher.update(BiomeColors.getAverageDryFoliageColor(slice, center));
        hasher.update(BiomeColors.getAverageWaterColor(slice, center));

        // The enabled resource packs can change tints, textures, models: all of which affect vertices.
        hasher.update(activeResourcePackSignature());

        // These options change what the mesher emits, so they have to be part of the hash.
        hasher.update((byte) (slice.useAmbientOcclusion() ? 1 : 0));
        hasher.update((byte) (SodiumClientMod.options().quality.hiddenFluidCulling ? 1 : 0));
        hasher.update((byte) (SodiumClientMod.options().quality.improvedFluidShaping ? 1 : 0));

        return hasher.finish();
    }

    private static String activeResourcePackSignature() {
        try {
            // Ids are sorted and joined with NUL into one string, and any failure yields
            // "unknown".
            List<String> ids = new ArrayList<>(Minecraft.getInstance().getResourcePackRepository().getSelectedIds());
            Collections.sort(ids);
            return String.join("\0", ids);
        } catch (Throwable t) {
            return "unknown";
        }
    }
}
