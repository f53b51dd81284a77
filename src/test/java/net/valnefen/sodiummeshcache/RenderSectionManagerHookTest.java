/*
 * Joins worlds through the client main, edits blocks, light, biome colour and resource packs, and
 * runs Sodium frame updates. The checks use MeshCacheManager's hit, miss and write counters and
 * the files left under the cache directory. One test checks where each world's section files land.
 * The other checks three things: a rebuild of an unchanged section is served from disk with the
 * same mesh data, each kind of changed input misses and writes again, and a sort-only update does
 * no lookup.
 */
package net.valnefen.sodiummeshcache;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.caffeinemc.mods.sodium.client.render.chunk.ChunkUpdateTypes;
import net.caffeinemc.mods.sodium.client.render.chunk.RenderSection;
import net.caffeinemc.mods.sodium.client.render.chunk.RenderSectionManager;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildOutput;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.valnefen.sodiummeshcache.cache.MeshCacheManager;

import org.junit.jupiter.api.Test;

class RenderSectionManagerHookTest {
    @Test
    void eachWorldServerAndDimensionHasItsOwnFolder() throws Exception {
        // Each row is level name, server address, dimension and the expected folder under worlds.
        // A level name gives sp-, an address gives mp-, and neither gives shared; spaces and
        // colons come out as underscores, as the rows show.
        String[][] cases = {
                {"My World", null, "minecraft:overworld", "sp-My_World/minecraft_overworld"},
                {null, "localhost:25565", "minecraft:overworld", "mp-localhost_25565/minecraft_overworld"},
                {"My World", null, "minecraft:the_nether", "sp-My_World/minecraft_the_nether"},
                {null, null, "minecraft:overworld", "shared/minecraft_overworld"}};
        for (String[] world : cases) {
            Game.join(world[0], world[1], Identifier.parse(world[2]));
            Path worldDir = Game.cacheDir().resolve("worlds").resolve(world[3]);
            // 1_0_1.bin is one of the four ground sections whose writes Game.join waits for, named
            // by the section's coordinates joined with underscores.
            assertTrue(Files.isRegularFile(worldDir.resolve("sections/1_0_1.bin")), world[3]);
            Minecraft.getInstance().disconnect();
        }
        try (Stream<Path> blobs = Files.list(Game.cacheDir().resolve("blobs"))) {
            // All worlds share one blobs folder, and each name must be the 32 lowercase hex
            // characters from BlobHasher plus .blob.
            assertTrue(blobs.allMatch(blob -> blob.getFileName().toString().matches("[0-9a-f]{32}\\.blob")));
        }
    }

    @Test
    void unchangedSectionIsServedFromDiskAndAChangedInputMisses() throws Exception {
        RenderSectionManager sodium = Game.join("Serve", null, Game.OVERWORLD);
        long writes = MeshCacheManager.getWrites();
        RenderSection section = sodium.getRenderSection(0, 0, 0);
        // Kept for comparison after the rebuild; the join already meshed this section and wrote it
        // to disk.
        ChunkBuildOutput meshed = section.getBuiltOutput();

        long hits = MeshCacheManager.getHits();
        Game.update(sodium, section, ChunkUpdateTypes.REBUILD);
        ChunkBuildOutput served = section.getBuiltOutput();
        assertEquals(hits + 1, MeshCacheManager.getHits());
        // A hit installs a fresh output object, so the content checks below compare two separate
        // meshes.
        assertNotSame(meshed, served);
        // The hit also clears the section's pending update.
        assertEquals(0, section.getPendingUpdate());
        assertEquals(meshed.meshes.keySet(), served.meshes.keySet());
        meshed.meshes.forEach((pass, parts) -> {
            assertEquals(parts.getVertexData().getDirectBuffer(), served.meshes.get(pass).getVertexData().getDirectBuffer());
            assertArrayEquals(parts.getVertexSegments(), served.meshes.get(pass).getVertexSegments());
        });
        assertArrayEquals(meshed.info.visibilityData, served.info.visibilityData);

        ClientLevel level = Minecraft.getInstance().level;
        // Four inputs that feed a section's mesh: a block, block light, grass colour and the
        // selected resource packs. Each must change the lookup so that the next rebuild misses.
        List<Runnable> changes = List.of(
                () -> level.setBlock(new BlockPos(1, 3, 1), Blocks.STONE.defaultBlockState()),
                () -> level.setBrightness(LightLayer.BLOCK, new BlockPos(1, 4, 1), 12),
                () -> level.setBiomeColor(BiomeColors.GRASS, 0x123456),
                () -> Minecraft.getInstance().getResourcePackRepository().setSelected(List.of("vanilla", "programmer_art")));
        for (Runnable change : changes) {
            change.run();
            long misses = MeshCacheManager.getMisses();
            long written = MeshCacheManager.getWrites();
            Game.update(sodium, section, ChunkUpdateTypes.REBUILD);
            assertEquals(misses + 1, MeshCacheManager.getMisses());
            // The write lands on the IO thread, so the test waits for it before the next change,
            // which keeps each counter step at exactly one.
            Game.await(() -> MeshCacheManager.getWrites() == written + 1);
        }
        // One write for each of the four changes, and none for the earlier hit.
        assertEquals(writes + 4, MeshCacheManager.getWrites());

        long lookups = MeshCacheManager.getHits() + MeshCacheManager.getMisses();
        // A SORT update must not consult the cache, so the total of hits and misses stays the
        // same.
        Game.update(sodium, section, ChunkUpdateTypes.SORT);
        assertEquals(lookups, MeshCacheManager.getHits() + MeshCacheManager.getMisses());
    }
}
