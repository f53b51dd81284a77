// Stand-in for Fabric Loader's API: the game's config dir and the mods' entrypoints, as the launch
// (Knot) found them in each fabric.mod.json on the class path.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, List<String>> entrypoints = new HashMap<>();
    private Path gameDir;
    private ClassLoader gameClassLoader;

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** Called once by the launch: reads the mods' entrypoints and gives the mixin configs that they list. */
    public List<String> load(Path gameDir, ClassLoader gameClassLoader) throws IOException {
        this.gameDir = gameDir;
        this.gameClassLoader = gameClassLoader;
        List<String> mixinConfigs = new ArrayList<>();
        for (URL url : Collections.list(gameClassLoader.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = new JsonParser().parse(reader).getAsJsonObject();
                if (mod.has("entrypoints")) {
                    for (Map.Entry<String, JsonElement> e : mod.getAsJsonObject("entrypoints").entrySet()) {
                        // Each entry must be a plain string; the object form with value and
                        // adapter that fabric.mod.json allows throws here.
                        for (JsonElement className : e.getValue().getAsJsonArray()) {
                            entrypoints.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(className.getAsString());
                        }
                    }
                }
                if (mod.has("mixins")) {
                    // Mixin entries must be plain strings too; the object form with config and
                    // environment throws here.
                    for (JsonElement config : mod.getAsJsonArray("mixins")) {
                        mixinConfigs.add(config.getAsString());
                    }
                }
            }
        }
        return mixinConfigs;
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> instances = new ArrayList<>();
        for (String className : entrypoints.getOrDefault(key, List.of())) {
            try {
                instances.add(type.cast(Class.forName(className, true, gameClassLoader).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                // Fabric Loader reports this as an EntrypointException and also accepts
                // Class::member references, which this stub cannot create.
                throw new IllegalStateException("Could not create entrypoint " + className, e);
            }
        }
        return instances;
    }
}
