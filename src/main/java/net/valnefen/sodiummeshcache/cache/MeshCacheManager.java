/*
 * Provides the static facade that the rest of the mod uses for the section mesh cache.
 * setCurrentWorld must run before tryRead or write do anything, because both are no-ops while
 * worldDir is null. Reads run synchronously on the caller's thread and update the hit and miss
 * counters. Writes queue onto one IO thread, and every 200th successful write triggers a scan that
 * deletes the oldest blobs until the shared blob store fits the byte budget. clearAll uses the
 * same thread, so it runs in order with queued writes.
 */
package net.valnefen.sodiummeshcache.cache;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Single entry point for the rest of the mod. Owns the cache config, hands writes to a single
 * background IO thread, and enforces a size budget via LRU eviction.
 */
public final class MeshCacheManager {
    private static final Logger LOGGER = LogManager.getLogger("Surgeon");
    /**
     * A scan lists every blob, so it runs once per 200 successful writes rather than after each
     * write.
     */
    private static final int EVICTION_CHECK_INTERVAL = 200;

    /**
     * Volatile so a config replaced by loadConfig is seen by other threads. The setters change
     * fields on the current object and save it straight away.
     */
    private static volatile CacheConfig config = new CacheConfig();
    private static volatile Path worldDir;
    /**
     * Until setCurrentWorld runs, pointer paths use this default as their dimension folder.
     */
    private static volatile String currentDimensionId = "unknown";

    private static final AtomicLong hits = new AtomicLong();
    private static final AtomicLong misses = new AtomicLong();
    private static final AtomicLong writes = new AtomicLong();
    private static final AtomicLong bytesServedFromCache = new AtomicLong();
    private static final AtomicLong writesSinceEvictionCheck = new AtomicLong();

    private static final ThreadPoolExecutor IO_EXECUTOR =
            new ThreadPoolExecutor(
                    1, 1, 0L, TimeUnit.MILLISECONDS,
                    new ArrayBlockingQueue<>(512),
                    runnable -> {
                        // Because the thread is a daemon, it does not keep the JVM running, so
                        // writes still queued at exit may never run.
                        Thread t = new Thread(runnable, "Surgeon IO");
                        t.setDaemon(true);
                        return t;
                    },
                    // On overflow, run the task on the calling thread rather than dropping it.
                    new ThreadPoolExecutor.CallerRunsPolicy());

    private MeshCacheManager() {}

    public static void loadConfig() {
        config = CacheConfig.load();
    }

    public static boolean isEnabled() {
        return config.enabled;
    }

    public static void setEnabled(boolean value) {
        config.enabled = value;
        config.save();
    }

    public static long getMaxCacheBytes() {
        return config.maxCacheBytes;
    }

    public static void setMaxCacheBytes(long value) {
        config.maxCacheBytes = value;
        config.save();
    }

    public static void setCurrentWorld(ClientLevel level) {
        currentDimensionId = level.dimension().identifier().toString();

        // Resolve an identifier for this world/server before sanitizing it into a directory
        // name. Each distinct server (or single-player save) gets its own subdirectory under
        // `worlds/`, so entries from different servers are kept apart even when they share a
        // dimension id and the same chunk coordinates.
        String namespace;
        try {
            Minecraft client = Minecraft.getInstance();
            // The single-player check comes first, so an integrated server is keyed by its level
            // name even if a server entry is also set.
            if (client.hasSingleplayerServer() && client.getSingleplayerServer() != null) {
                namespace = "sp-" + client.getSingleplayerServer().getWorldData().getLevelName();
            } else if (client.getCurrentServer() != null) {
                namespace = "mp-" + client.getCurrentServer().ip;
            } else {
                namespace = "shared";
            }
        } catch (Throwable t) {
            // Any failure, including an unexpected runtime error, falls back to the shared bucket
            // instead of leaving worldDir unset.
            LOGGER.warn("Could not determine world namespace for mesh cache, falling back to shared bucket", t);
            namespace = "shared";
        }
        // Every character other than letters, digits, dot, underscore and hyphen becomes an
        // underscore; for example "sp-My World!" becomes "sp-My_World_".
        String safe = namespace.replaceAll("[^a-zA-Z0-9._-]", "_");
        // Pointers are per world, but blobs sit in one store under the base directory, so
        // identical vertex data from different worlds shares a file.
        worldDir = baseDir().resolve("worlds").resolve(safe);
    }

    private static Path baseDir() {
        return FabricLoader.getInstance().getConfigDir().resolve("surgeon");
    }

    private static Path pointerPathFor(int sectionX, int sectionY, int sectionZ) {
        // For example, "minecraft:overworld" becomes "minecraft_overworld", and section (3, -4,
        // 10) maps to minecraft_overworld/sections/3_-4_10.bin.
        String safeDim = currentDimensionId.replaceAll("[^a-zA-Z0-9._-]", "_");
        String fileName = sectionX + "_" + sectionY + "_" + sectionZ + ".bin";
        return worldDir.resolve(safeDim).resolve("sections").resolve(fileName);
    }

    private static Path blobsDir() {
        return baseDir().resolve("blobs");
    }

    public static CachedSectionMesh tryRead(int sectionX, int sectionY, int sectionZ, long contentHash) {
        // When disabled or before a world is set, this returns null without counting a miss.
        if (!config.enabled || worldDir == null) {
            return null;
        }
        Path pointer = pointerPathFor(sectionX, sectionY, sectionZ);
        // A missing pointer, a hash mismatch, a missing blob or any read error all come back as
        // null and count as a miss.
        CachedSectionMesh result = SectionMeshCacheIO.readIfValid(pointer, blobsDir(), contentHash);
        if (result != null) {
            hits.incrementAndGet();
            // This sums uncompressed vertex bytes; for example, passes of 4096 and 1024 bytes add
            // 5120.
            long bytes = 0;
            for (CachedPass pass : result.passes) {
                bytes += pass.vertexData.length;
            }
            bytesServedFromCache.addAndGet(bytes);
        } else {
            misses.incrementAndGet();
        }
        return result;
    }

    public static void write(int sectionX, int sectionY, int sectionZ, CachedSectionMesh mesh) {
        if (!config.enabled || worldDir == null) {
            return;
        }
        // The paths and budget are captured on the calling thread, so a later world switch or
        // budget change does not redirect a write already queued.
        Path pointer = pointerPathFor(sectionX, sectionY, sectionZ);
        Path blobsDir = blobsDir();
        long maxBytes = config.maxCacheBytes;
        IO_EXECUTOR.execute(() -> {
            try {
                SectionMeshCacheIO.write(pointer, blobsDir, mesh);
                writes.incrementAndGet();
            } catch (IOException e) {
                // A failed write returns before the eviction counter, so only successful writes
                // move toward the next scan.
                LOGGER.warn("Failed to write mesh cache entry at {}", pointer, e);
                return;
            }
            // The 200th success resets the counter to 0 and then scans.
            if (writesSinceEvictionCheck.incrementAndGet() >= EVICTION_CHECK_INTERVAL) {
                writesSinceEvictionCheck.set(0);
                evictBlobsIfOverBudget(blobsDir, maxBytes);
            }
        });
    }

    private static void evictBlobsIfOverBudget(Path blobsDir, long maxBytes) {
        if (!Files.isDirectory(blobsDir)) {
            return;
        }
        record Entry(Path path, long size, long mtime) {}
        List<Entry> entries = new ArrayList<>();
        long total = 0;
        try (Stream<Path> list = Files.list(blobsDir)) {
            for (Path p : (Iterable<Path>) list::iterator) {
                // Temp files named ".blob.tmp.<id>" fail the suffix test, so they are neither
                // counted nor deleted.
                if (!Files.isRegularFile(p) || !p.getFileName().toString().endsWith(".blob")) {
                    continue;
                }
                long size = Files.size(p);
                // Modification time stands in for last use, because SectionMeshCacheIO touches a
                // blob whenever it is reused on write or read.
                long mtime = Files.getLastModifiedTime(p).toMillis();
                entries.add(new Entry(p, size, mtime));
                total += size;
            }
        } catch (IOException e) {
            LOGGER.warn("Failed to scan blob store {} for eviction", blobsDir, e);
            return;
        }

        if (total <= maxBytes) {
            return;
        }

        // The oldest blobs go first. For example, a 120 MB total against a 100 MB budget frees at
        // least 20 MB, and the last deleted blob may push freed past that. Pointer files are never
        // evicted, so a pointer whose blob was removed reads later as a miss.
        entries.sort(Comparator.comparingLong(Entry::mtime));
        long toFree = total - maxBytes;
        long freed = 0;
        int deleted = 0;
        for (Entry e : entries) {
            if (freed >= toFree) {
                break;
            }
            try {
                // A failed delete leaves freed unchanged, so the loop moves on to the next-oldest
                // blob.
                Files.deleteIfExists(e.path());
                freed += e.size();
                deleted++;
            } catch (IOException ignored) {
                // Skip blobs that can't be deleted.
            }
        }
        LOGGER.info("Surgeon: evicted {} least-recently-used mesh blobs ({} bytes) to stay under the {} byte budget",
                deleted, freed, maxBytes);
    }

    public static long getHits() {
        return hits.get();
    }

    public static long getMisses() {
        return misses.get();
    }

    public static long getWrites() {
        return writes.get();
    }

    public static long getBytesServedFromCache() {
        return bytesServedFromCache.get();
    }

    /**
     * Deletes the entire on-disk cache directory (all worlds, all dimensions, all blobs) on the
     * IO thread and resets the in-memory stats.
     */
    public static void clearAll() {
        // Running on the IO thread orders this after writes already queued; writes queued later
        // recreate their directories.
        IO_EXECUTOR.execute(() -> {
            Path base = baseDir();
            if (!Files.isDirectory(base)) {
                return;
            }
            long freed = 0;
            int deleted = 0;
            try (Stream<Path> walk = Files.walk(base)) {
                // Delete children before their parents so directories are empty by the time we
                // get to them.
                List<Path> paths = walk.sorted(Comparator.reverseOrder()).toList();
                for (Path p : paths) {
                    // The base directory itself is kept; only its contents are removed.
                    if (p.equals(base)) {
                        continue;
                    }
                    try {
                        if (Files.isRegularFile(p)) {
                            // The size is read before deletion, and directories add to the deleted
                            // count but not to the bytes.
                            freed += Files.size(p);
                        }
                        Files.deleteIfExists(p);
                        deleted++;
                    } catch (IOException ignored) {
                        // Skip files that can't be deleted.
                    }
                }
            } catch (IOException e) {
                // If the walk itself fails, the counters are left as they were.
                LOGGER.warn("Failed to clear cache directory {}", base, e);
                return;
            }
            hits.set(0);
            misses.set(0);
            writes.set(0);
            bytesServedFromCache.set(0);
            LOGGER.info("Surgeon: cache cleared - removed {} files ({} bytes)", deleted, freed);
        });
    }
}
