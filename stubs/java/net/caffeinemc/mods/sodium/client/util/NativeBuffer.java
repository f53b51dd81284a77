// Stand-in for Sodium's native memory buffer.
package net.caffeinemc.mods.sodium.client.util;

import java.nio.ByteBuffer;

public class NativeBuffer {
    private final ByteBuffer buffer;

    public NativeBuffer(int capacity) {
        this.buffer = ByteBuffer.allocateDirect(capacity);
    }

    /** A fresh view of the whole buffer, at position 0. */
    public ByteBuffer getDirectBuffer() {
        return buffer.slice(0, buffer.capacity());
    }
}
