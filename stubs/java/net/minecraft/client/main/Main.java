// Stand-in for Minecraft's client main: joins the world that the launch arguments name
// (--quickPlaySingleplayer NAME or --quickPlayMultiplayer ADDRESS), a small fixed terrain whose
// sections Sodium builds, plays a moment and disconnects. --gameDir is read by the loader.
package net.minecraft.client.main;

import java.util.List;

import net.caffeinemc.mods.sodium.client.render.chunk.RenderSectionManager;
import net.caffeinemc.mods.sodium.client.render.chunk.translucent_sorting.SortBehavior;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Main {
    public static void main(String[] args) throws InterruptedException {
        List<String> argList = List.of(args);
        joinWorld(option(argList, "--quickPlaySingleplayer"), option(argList, "--quickPlayMultiplayer"),
                Identifier.parse("minecraft:overworld"));
        // Background work, such as a mod's disk writes, finishes while the player looks around.
        Thread.sleep(1000);
        Minecraft.getInstance().disconnect();
    }

    private static String option(List<String> args, String name) {
        int i = args.indexOf(name);
        return i >= 0 && i + 1 < args.size() ? args.get(i + 1) : null;
    }

    /**
     * Joins the world and lets Sodium build every section of it: ground of several kinds of block
     * in four sections, a section with water, one with a chest (a block entity) and an empty one.
     */
    public static RenderSectionManager joinWorld(String levelName, String serverAddress, Identifier dimension) {
        ClientLevel level = new ClientLevel(new ResourceKey(dimension));
        for (int x = 0; x < 48; x++) {
            for (int z = 0; z < 32; z++) {
                for (int y = 0; y < 4; y++) {
                    BlockState state = (y < 2 ? Blocks.STONE : y == 2 ? Blocks.DIRT : Blocks.GRASS_BLOCK).defaultBlockState();
                    if (x >= 32 && y > 0) {
                        state = (z < 16 && y < 3 ? Blocks.WATER : Blocks.AIR).defaultBlockState();
                    }
                    level.setBlock(new BlockPos(x, y, z), state);
                }
            }
        }
        level.setBlock(new BlockPos(8, 4, 8), Blocks.OAK_LEAVES.defaultBlockState());
        level.setBlock(new BlockPos(40, 1, 24), Blocks.CHEST.defaultBlockState());
        level.setBlock(new BlockPos(0, 16, 0), Blocks.AIR.defaultBlockState());

        Minecraft.getInstance().join(levelName, serverAddress, level);
        RenderSectionManager sodium = new RenderSectionManager(level, 8, SortBehavior.DYNAMIC);
        for (SectionPos pos : level.getSections()) {
            sodium.onSectionAdded(pos.x(), pos.y(), pos.z());
        }
        sodium.updateChunks();
        return sodium;
    }
}
