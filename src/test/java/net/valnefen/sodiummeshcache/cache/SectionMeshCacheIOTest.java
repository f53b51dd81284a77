/*
 * Writes one three-pass section mesh with SectionMeshCacheIO into a temporary directory, as a
 * pointer file plus content-addressed blobs. It checks that the mesh reads back whole. It also
 * checks that each of these reads as null: a wrong expected value, a truncated or missing blob,
 * and a changed pointer byte.
 */
package net.valnefen.sodiummeshcache.cache;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SectionMeshCacheIOTest {
    /**
     * SHARED goes to two passes, once as a clone, so storing it once must depend on the bytes and
     * not on the array object.
     */
    private static final byte[] SHARED = {1, 2, 3, 4, 5, 6, 7, 8};
    private static final byte[] OWN = {9, 9, 9, 9, 9, 9, 9, 9};

    @TempDir
    Path dir;

    private Path pointer() {
        return dir.resolve("sections/1_-2_3.bin");
    }

    private Path blobs() {
        return dir.resolve("blobs");
    }

    private void write() throws IOException {
        // 0xFFFFFFFFFL needs 36 bits, so the visibility longs must round-trip beyond the int
        // range.
        SectionMeshCacheIO.write(pointer(), blobs(), new CachedSectionMesh(42, 1, new long[] {0xFFFFFFFFFL, 7}, List.of(
                new CachedPass(0, new int[] {0, 1}, SHARED),
                new CachedPass(1, new int[] {0, 1}, SHARED.clone()),
                new CachedPass(2, new int[] {3, 5, 9}, OWN))));
    }

    @Test
    void meshOfSeveralPassesComesBackWholeWithIdenticalDataStoredOnce() throws IOException {
        write();
        CachedSectionMesh read = SectionMeshCacheIO.readIfValid(pointer(), blobs(), 42);
        assertEquals(1, read.flags);
        assertArrayEquals(new long[] {0xFFFFFFFFFL, 7}, read.visibilityData);
        assertEquals(List.of(0, 1, 2), read.passes.stream().map(pass -> pass.passIndex).toList());
        assertArrayEquals(new int[] {3, 5, 9}, read.passes.get(2).vertexSegments);
        assertArrayEquals(SHARED, read.passes.get(1).vertexData);
        assertArrayEquals(OWN, read.passes.get(2).vertexData);
        try (Stream<Path> files = Files.list(blobs())) {
            // Three passes but two blobs, because both SHARED passes point at the same one.
            assertEquals(2, files.count());
        }
    }

    @Test
    void staleOrBrokenEntriesReadAsNull() throws IOException {
        write();
        // 43 differs from the 42 that was written, so the entry counts as stale.
        assertNull(SectionMeshCacheIO.readIfValid(pointer(), blobs(), 43));

        Path blob = blobs().resolve(BlobHasher.hash(OWN) + ".blob");
        byte[] blobBytes = Files.readAllBytes(blob);
        // A blob cut to its first 10 bytes must give null, not a partial mesh.
        Files.write(blob, Arrays.copyOf(blobBytes, 10));
        assertNull(SectionMeshCacheIO.readIfValid(pointer(), blobs(), 42));
        Files.delete(blob);
        assertNull(SectionMeshCacheIO.readIfValid(pointer(), blobs(), 42));
        // Restoring the exact bytes makes the entry valid again, which shows the earlier nulls
        // came from the blob alone.
        Files.write(blob, blobBytes);
        assertNotNull(SectionMeshCacheIO.readIfValid(pointer(), blobs(), 42));

        byte[] pointerBytes = Files.readAllBytes(pointer());
        // Flipping the lowest bit of the pointer's first byte must also invalidate the entry.
        pointerBytes[0] ^= 1;
        Files.write(pointer(), pointerBytes);
        assertNull(SectionMeshCacheIO.readIfValid(pointer(), blobs(), 42));
    }
}
