package net.valnefen.sodiummeshcache;

import java.nio.file.Files;

import net.fabricmc.loader.impl.launch.Knot;

import org.junit.platform.launcher.LauncherInterceptor;

/**
 * Runs the tests as the game runs the mod: launched by the loader stand-in, in a new game dir, with
 * the mixins applied, the test classes loaded through the game's class loader.
 */
public class KnotInterceptor implements LauncherInterceptor {
    private final ClassLoader gameClassLoader;

    public KnotInterceptor() throws Exception {
        gameClassLoader = Knot.launch(Files.createTempDirectory("surgeon-game"));
    }

    @Override
    public <T> T intercept(Invocation<T> invocation) {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(gameClassLoader);
        try {
            return invocation.proceed();
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    @Override
    public void close() {
    }
}
