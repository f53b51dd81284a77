// Stand-in for Fabric Loader's launcher: boots the Mixin library with the mixin configs that the
// mods list, loads the game, Sodium and the mods through a class loader that passes each class
// through Mixin's transformer, calls the "client" entrypoints, then runs the main class it is given:
// Knot MAIN_CLASS [--gameDir DIR] [ARGS...]
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Knot extends ClassLoader {
    /** Loaded once, by the parent: the JDK, the libraries, the test runner and the loader itself. */
    private static final String[] PARENT_FIRST = { "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
            "org.objectweb.asm.", "com.google.", "org.apache.logging.", "org.junit.", "org.opentest4j.",
            "org.apiguardian.", "org.apache.maven.", "net.fabricmc.api.", "net.fabricmc.loader." };

    static Knot instance;
    private IMixinTransformer transformer;

    private Knot() {
        super("knot", Knot.class.getClassLoader());
    }

    static byte[] readClassBytes(String name) throws IOException {
        try (InputStream in = Knot.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) {
                return super.loadClass(name, resolve);
            }
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes;
                try {
                    bytes = readClassBytes(name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                bytes = transformer.transformClassBytes(name, name, bytes);
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    /** Boots Mixin and the mods once, for a game in that dir, and gives the game's class loader. */
    public static synchronized ClassLoader launch(Path gameDir) throws Exception {
        if (instance != null) {
            return instance;
        }
        instance = new Knot();
        List<String> mixinConfigs = FabricLoader.getInstance().load(gameDir, instance);
        System.setProperty("mixin.service", MixinServiceKnot.class.getName());
        MixinBootstrap.init();
        mixinConfigs.forEach(Mixins::addConfiguration);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instance.transformer = ((MixinServiceKnot) MixinService.getService()).createTransformer();

        Thread.currentThread().setContextClassLoader(instance);
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        return instance;
    }

    public static void main(String[] args) throws Throwable {
        List<String> argList = List.of(args);
        int gameDir = argList.indexOf("--gameDir");
        ClassLoader loader = launch(Path.of(gameDir >= 0 ? argList.get(gameDir + 1) : "."));
        Method main = Class.forName(args[0], true, loader).getMethod("main", String[].class);
        main.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
    }
}
