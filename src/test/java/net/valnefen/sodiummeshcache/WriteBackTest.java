/*
 * Checks which meshed sections a join writes to disk, and that nothing is looked up or stored
 * while the cache is disabled.
 */
package net.valnefen.sodiummeshcache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;
import net.valnefen.sodiummeshcache.cache.MeshCacheManager;

import org.junit.jupiter.api.Test;

class WriteBackTest {
    @Test
    void meshedGroundIsWrittenButNotWaterBlockEntitiesOrEmptySections() throws Exception {
        Game.join("Write", null, Game.OVERWORLD);

        try (Stream<Path> files = Files.list(Game.cacheDir().resolve("worlds/sp-Write/minecraft_overworld/sections"))) {
            // Only the four ground sections get pointer files. Per the test name, sections holding
            // water or block entities, and empty ones, are not written.
            assertEquals(Set.of("0_0_0.bin", "1_0_0.bin", "0_0_1.bin", "1_0_1.bin"),
                    files.map(file -> file.getFileName().toString()).collect(Collectors.toSet()));
        }
        // Five passes, and the four ground sections mesh their solid pass alike.
        try (Stream<Path> files = Files.list(Game.cacheDir().resolve("blobs"))) {
            assertEquals(2, files.count());
        }
    }

    @Test
    void nothingIsLookedUpOrWrittenWhileDisabled() {
        long lookups = MeshCacheManager.getHits() + MeshCacheManager.getMisses();
        MeshCacheManager.setEnabled(false);
        try {
            // Main.joinWorld is called directly because Game.join waits for four writes, and those
            // never come while the cache is disabled.
            Main.joinWorld("Disabled", null, Game.OVERWORLD);
        } finally {
            // Re-enabled in finally so that later tests in the same game run with the cache on.
            MeshCacheManager.setEnabled(true);
        }
        assertEquals(lookups, MeshCacheManager.getHits() + MeshCacheManager.getMisses());
        assertFalse(Files.exists(Game.cacheDir().resolve("worlds/sp-Disabled")));
    }
}
