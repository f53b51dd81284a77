// Stand-in for Minecraft's client level: the block states, light levels and biome colours that a
// caller sets, in the sections that it has.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashSet;
import java.util.Set;

import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel {
    private final ResourceKey dimension;
    private final Set<SectionPos> sections = new LinkedHashSet<>();
    private final Long2ObjectOpenHashMap<BlockState> blocks = new Long2ObjectOpenHashMap<>();
    /** Block light in the high nibble, sky light in the low one; full sky light where unset. */
    private final Long2ByteOpenHashMap light = new Long2ByteOpenHashMap();
    private final int[] biomeColors = {0x91BD59, 0x77AB2F, 0xA0A069, 0x3F76E4};

    public ClientLevel(ResourceKey dimension) {
        this.dimension = dimension;
        blocks.defaultReturnValue(Blocks.AIR.defaultBlockState());
        light.defaultReturnValue((byte) 15);
    }

    public ResourceKey dimension() {
        return dimension;
    }

    public Set<SectionPos> getSections() {
        return sections;
    }

    public boolean hasSection(SectionPos pos) {
        return sections.contains(pos);
    }

    public void setBlock(BlockPos pos, BlockState state) {
        sections.add(SectionPos.of(pos));
        blocks.put(BlockPos.asLong(pos.getX(), pos.getY(), pos.getZ()), state);
    }

    public BlockState getBlockState(int x, int y, int z) {
        return blocks.get(BlockPos.asLong(x, y, z));
    }

    public void setBrightness(LightLayer layer, BlockPos pos, int level) {
        long key = BlockPos.asLong(pos.getX(), pos.getY(), pos.getZ());
        int packed = light.get(key);
        packed = layer == LightLayer.BLOCK ? (level << 4) | (packed & 0xF) : (packed & 0xF0) | level;
        light.put(key, (byte) packed);
    }

    /** Both light levels at a position, block light in the high nibble. */
    public byte getPackedLight(int x, int y, int z) {
        return light.get(BlockPos.asLong(x, y, z));
    }

    public void setBiomeColor(int colorKind, int color) {
        biomeColors[colorKind] = color;
    }

    public int[] getBiomeColors() {
        return biomeColors.clone();
    }
}
