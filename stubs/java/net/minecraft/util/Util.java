// Stand-in for Minecraft's utilities: the monotonic clock.
package net.minecraft.util;

public final class Util {
    private Util() {}

    public static long getNanos() {
        return System.nanoTime();
    }
}
