package net.valnefen.sodiummeshcache;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.caffeinemc.mods.sodium.client.render.chunk.RenderSection;
import net.caffeinemc.mods.sodium.client.render.chunk.RenderSectionManager;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.main.Main;
import net.minecraft.resources.Identifier;
import net.valnefen.sodiummeshcache.cache.MeshCacheManager;

/** What the tests do as the game would. */
public final class Game {
    public static final Identifier OVERWORLD = Identifier.parse("minecraft:overworld");

    private Game() {}

    public static Path cacheDir() {
        return FabricLoader.getInstance().getConfigDir().resolve("surgeon");
    }

    /** Waits up to ten seconds for what the mod does on its IO thread. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean(), "timed out");
    }

    /** Joins the world as the client main does, and waits until its four ground sections are written. */
    public static RenderSectionManager join(String levelName, String serverAddress, Identifier dimension)
            throws InterruptedException {
        long writes = MeshCacheManager.getWrites();
        RenderSectionManager sodium = Main.joinWorld(levelName, serverAddress, dimension);
        await(() -> MeshCacheManager.getWrites() == writes + 4);
        return sodium;
    }

    /** Gives the section an update of that type and lets Sodium run a frame. */
    public static void update(RenderSectionManager sodium, RenderSection section, int type) {
        section.setPendingUpdate(type);
        sodium.updateChunks();
    }
}
