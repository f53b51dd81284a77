/*
 * Keeps whether the mesh cache is on and its size limit in bytes, and stores them as Java
 * properties in the Fabric config directory. load builds an instance from the file, falling back
 * to defaults, and save writes the current fields back, creating the directory first.
 */
package net.valnefen.sodiummeshcache.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The mod's settings, kept in {@code config/surgeon.properties}: beside the cache folder, not inside
 * it, so clearing the cache keeps them.
 */
public final class CacheConfig {
    private static final Logger LOGGER = LogManager.getLogger("Surgeon");

    public boolean enabled = true;
    /**
     * 2048L × 1024 × 1024 = 2147483648 bytes; the L keeps the product in long arithmetic, where
     * int would overflow.
     */
    public long maxCacheBytes = 2048L * 1024L * 1024L;

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("surgeon.properties");
    }

    /**
     * No file, or one that cannot be read, gives the defaults.
     */
    public static CacheConfig load() {
        CacheConfig config = new CacheConfig();
        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(file())) {
            props.load(in);
            // Any text other than true, in any letter case, reads as false.
            config.enabled = Boolean.parseBoolean(props.getProperty("enabled", "true"));
            config.maxCacheBytes = Long.parseLong(props.getProperty("maxCacheBytes", String.valueOf(config.maxCacheBytes)));
        } catch (IOException | RuntimeException e) {
            // Any failure, such as a non-numeric maxCacheBytes, discards both values, even an
            // enabled flag that was already read.
            return new CacheConfig();
        }
        return config;
    }

    public void save() {
        Properties props = new Properties();
        props.setProperty("enabled", String.valueOf(enabled));
        props.setProperty("maxCacheBytes", String.valueOf(maxCacheBytes));
        try {
            Files.createDirectories(file().getParent());
            try (OutputStream out = Files.newOutputStream(file())) {
                props.store(out, "Surgeon settings");
            }
        } catch (IOException e) {
            LOGGER.warn("Failed to save settings to {}", file(), e);
        }
    }
}
