package net.valnefen.sodiummeshcache;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.caffeinemc.mods.sodium.client.render.chunk.RenderSection;
import net.caffeinemc.mods.sodium.client.render.chunk.RenderSectionManager;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;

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

    /** Gives the section an update of that type and lets Sodium run a frame. */
    public static void update(RenderSectionManager sodium, RenderSection section, int type) {
        section.setPendingUpdate(type);
        sodium.updateChunks();
    }
}
