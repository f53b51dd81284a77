/*
 * Exercises the mod's page on Sodium's options screen: how it is drawn, how changed values reach
 * MeshCacheManager and the settings file, and how the clear-cache button asks for confirmation
 * before deleting. Options are found by their surgeon: identifiers through getOption. setValue and
 * press act as a player would.
 */
package net.valnefen.sodiummeshcache.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.caffeinemc.mods.sodium.client.gui.SodiumOptionsGUI;
import net.caffeinemc.mods.sodium.client.render.chunk.ChunkUpdateTypes;
import net.caffeinemc.mods.sodium.client.render.chunk.RenderSectionManager;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;
import net.valnefen.sodiummeshcache.Game;
import net.valnefen.sodiummeshcache.cache.MeshCacheManager;

import org.junit.jupiter.api.Test;

class SodiumMeshCacheConfigTest {
    private static final Identifier ENABLED = Identifier.parse("surgeon:enabled");
    private static final Identifier MAX_CACHE_MB = Identifier.parse("surgeon:max_cache_mb");
    private static final Identifier CLEAR_CACHE = Identifier.parse("surgeon:clear_cache");

    @Test
    void pageShowsTheOptionsAndAppliedValuesLastAfterARestart() {
        SodiumOptionsGUI screen = new SodiumOptionsGUI();
        List<String> lines = screen.render();
        assertEquals("icon surgeon:textures/icon.png 16x16", lines.get(0));
        assertEquals("Mesh Cache", lines.get(1));
        assertTrue(lines.get(2).startsWith("Enabled: true - "), lines.get(2));
        assertTrue(lines.get(3).startsWith("Max cache size: 2048 MB - "), lines.get(3));
        assertTrue(lines.get(4).startsWith("Clear cache - "), lines.get(4));
        // No line may show a raw translation key; Minecraft shows the key itself when a
        // translation is not found.
        assertFalse(lines.toString().contains("surgeon.option."), lines.toString());

        screen.setValue(screen.<Integer>getOption(MAX_CACHE_MB), 512);
        screen.setValue(screen.<Boolean>getOption(ENABLED), false);
        // Reloading from the file acts as a restart, so the values must have been saved by the
        // storage handler and not only set in memory.
        MeshCacheManager.loadConfig();
        try {
            // 512 MB becomes 512L << 20 = 536870912 bytes.
            assertEquals(512L << 20, MeshCacheManager.getMaxCacheBytes());
            assertFalse(MeshCacheManager.isEnabled());
            assertTrue(screen.render().get(3).startsWith("Max cache size: 512 MB"));
        } finally {
            // Turns the cache back on so that later tests look up and write.
            screen.setValue(screen.<Boolean>getOption(ENABLED), true);
        }
    }

    @Test
    void clearCacheAsksFirstThenDeletesTheCacheButNotTheSettings() throws Exception {
        // The cache must be on, or Game.join would wait in vain for four writes.
        MeshCacheManager.setEnabled(true);
        RenderSectionManager sodium = Game.join("Clear", null, Game.OVERWORLD);
        long writes = MeshCacheManager.getWrites();
        Minecraft minecraft = Minecraft.getInstance();
        SodiumOptionsGUI screen = new SodiumOptionsGUI();

        screen.press(screen.getOption(CLEAR_CACHE));
        // Answering no returns to the options screen and deletes nothing.
        assertInstanceOf(ConfirmScreen.class, minecraft.screen).press(false);
        assertSame(screen, minecraft.screen);
        // One more write, queued after anything the answer queued.
        minecraft.level.setBlock(new BlockPos(1, 3, 1), Blocks.STONE.defaultBlockState());
        Game.update(sodium, sodium.getRenderSection(0, 0, 0), ChunkUpdateTypes.REBUILD);
        // The rebuild after the block change misses and writes once, which shows the cache still
        // works after a declined clear.
        Game.await(() -> MeshCacheManager.getWrites() == writes + 1);
        Path sections = Game.cacheDir().resolve("worlds/sp-Clear/minecraft_overworld/sections");
        assertTrue(Files.isRegularFile(sections.resolve("1_0_1.bin")));

        screen.press(screen.getOption(CLEAR_CACHE));
        // Answering yes also returns to the options screen.
        assertInstanceOf(ConfirmScreen.class, minecraft.screen).press(true);
        assertSame(screen, minecraft.screen);
        // The clear finishes asynchronously and resets the counters, so the test waits until the
        // write counter reads 0.
        Game.await(() -> MeshCacheManager.getWrites() == 0);
        try (Stream<Path> files = Files.list(Game.cacheDir())) {
            // Not even an empty worlds or blobs folder may remain in the cache directory.
            assertEquals(0, files.count());
        }
        assertEquals(0, MeshCacheManager.getHits() + MeshCacheManager.getMisses());
        // The settings file sits outside the cleared folder and must still exist.
        assertTrue(Files.isRegularFile(FabricLoader.getInstance().getConfigDir().resolve("surgeon.properties")));
    }
}
