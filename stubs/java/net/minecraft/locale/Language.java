// Stand-in for Minecraft's language: en_us translations read from assets/<namespace>/lang/en_us.json
// on the class path, the namespace being the key's first part.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, Map<String, String>> byNamespace = new ConcurrentHashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    /** The translation of the key, or the key itself where no lang file has it. */
    public String getOrDefault(String key) {
        // A key like block.minecraft.stone is sought under assets/block; Minecraft loads every
        // namespace's lang file for the chosen language, so it finds it.
        String namespace = key.substring(0, Math.max(0, key.indexOf('.')));
        return byNamespace.computeIfAbsent(namespace, Language::load).getOrDefault(key, key);
    }

    private static Map<String, String> load(String namespace) {
        Map<String, String> translations = new HashMap<>();
        try {
            ClassLoader loader = Language.class.getClassLoader();
            for (URL url : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : new JsonParser().parse(reader).getAsJsonObject().entrySet()) {
                        translations.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return translations;
    }
}
