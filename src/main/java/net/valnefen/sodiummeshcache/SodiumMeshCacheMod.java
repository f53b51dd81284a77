package net.valnefen.sodiummeshcache;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.valnefen.sodiummeshcache.cache.MeshCacheManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Fabric client entry point for Surgeon. Loads the cache config and, on disconnect, logs a
 * summary of the session's cache activity.
 */
public final class SodiumMeshCacheMod implements ClientModInitializer {
    public static final Logger LOGGER = LogManager.getLogger("Surgeon");

    @Override
    public void onInitializeClient() {
        // Config is loaded once at client init; until then MeshCacheManager uses a default
        // CacheConfig.
        MeshCacheManager.loadConfig();
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Counters are never reset on disconnect, so each line reports totals since startup or
            // the last clearAll.
            LOGGER.info("Sodium Mesh Cache: {} hits, {} misses, {} writes this session",
                    MeshCacheManager.getHits(), MeshCacheManager.getMisses(), MeshCacheManager.getWrites());
        });
    }
}
