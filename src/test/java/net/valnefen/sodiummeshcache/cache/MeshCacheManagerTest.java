/*
 * Writes 200 distinct one-pass meshes under a 20000-byte budget. It checks that the 200th write
 * evicts the least recently used blobs until the rest fit, and that a blob read just before is
 * kept.
 */
package net.valnefen.sodiummeshcache.cache;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.Random;
import java.util.stream.Stream;

import net.caffeinemc.mods.sodium.client.render.chunk.RenderSectionManager;
import net.caffeinemc.mods.sodium.client.render.chunk.translucent_sorting.SortBehavior;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceKey;
import net.valnefen.sodiummeshcache.Game;

import org.junit.jupiter.api.Test;

class MeshCacheManagerTest {
    private static final long BUDGET = 20_000;

    private static CachedSectionMesh mesh(int i) {
        byte[] vertexData = new byte[1000];
        // Seeding with i gives every mesh its own 1000 random bytes. Each write therefore makes a
        // new blob, and 199 of them hold far more than the budget.
        new Random(i).nextBytes(vertexData);
        // The first argument i is the value tryRead must be given back, so tryRead(i, 0, 0, i)
        // finds mesh i.
        return new CachedSectionMesh(i, 0, new long[0], List.of(new CachedPass(0, new int[] {0, 125}, vertexData)));
    }

    private static Path blob(int i) {
        return Game.cacheDir().resolve("blobs").resolve(BlobHasher.hash(mesh(i).passes.get(0).vertexData) + ".blob");
    }

    @Test
    void every200thWriteDeletesLeastRecentlyUsedBlobsUntilTheRestFit() throws Exception {
        new RenderSectionManager(new ClientLevel(new ResourceKey(Game.OVERWORLD)), 8, SortBehavior.DYNAMIC);
        MeshCacheManager.setMaxCacheBytes(BUDGET);
        for (int i = 0; i < 199; i++) {
            MeshCacheManager.write(i, 0, 0, mesh(i));
        }
        Game.await(() -> MeshCacheManager.getWrites() == 199);
        // All 199 blobs are still there, from the oldest to the newest; reading one makes it the newest.
        for (int i = 0; i < 199; i++) {
            // Blob i gets a time of i seconds after the epoch, so blob 0 is the oldest and blob
            // 198 the newest.
            Files.setLastModifiedTime(blob(i), FileTime.fromMillis(i * 1000L));
        }
        assertNotNull(MeshCacheManager.tryRead(5, 0, 0, 5));

        MeshCacheManager.write(199, 0, 0, mesh(199));
        // Writing a stored blob again adds no file, and finishes after the eviction.
        MeshCacheManager.write(199, 0, 0, mesh(199));
        Game.await(() -> MeshCacheManager.getWrites() == 201);

        try (Stream<Path> blobs = Files.list(Game.cacheDir().resolve("blobs"))) {
            assertTrue(blobs.mapToLong(blob -> blob.toFile().length()).sum() <= BUDGET);
        }
        // Blob 0 was the oldest and was never read, so eviction removed it.
        assertNull(MeshCacheManager.tryRead(0, 0, 0, 0));
        // Blob 5 was among the oldest, but reading it refreshed its time, so it survives.
        assertNotNull(MeshCacheManager.tryRead(5, 0, 0, 5));
        assertNotNull(MeshCacheManager.tryRead(198, 0, 0, 198));
        assertNotNull(MeshCacheManager.tryRead(199, 0, 0, 199));
    }
}
