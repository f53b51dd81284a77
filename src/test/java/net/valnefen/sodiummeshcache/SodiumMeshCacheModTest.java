/*
 * Checks that start-up loaded the default settings and that disconnecting prints the session's
 * cache counters to standard output.
 */
package net.valnefen.sodiummeshcache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.client.Minecraft;
import net.valnefen.sodiummeshcache.cache.MeshCacheManager;

import org.junit.jupiter.api.Test;

class SodiumMeshCacheModTest {
    @Test
    void startLoadsTheSettingsAndDisconnectLogsTheSessionSummary() throws Exception {
        assertTrue(MeshCacheManager.isEnabled());
        // 2048L << 20 is 2048 MiB, the CacheConfig default of 2147483648 bytes.
        assertEquals(2048L << 20, MeshCacheManager.getMaxCacheBytes());

        Game.join("Summary", null, Game.OVERWORLD);
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(console, true));
        try {
            Minecraft.getInstance().disconnect();
        } finally {
            System.setOut(out);
        }
        // On a fresh level 7 sections are looked up and all miss, but only the 4 ground sections
        // are written.
        assertTrue(console.toString().contains("Sodium Mesh Cache: 0 hits, 7 misses, 4 writes this session"), console.toString());
    }
}
