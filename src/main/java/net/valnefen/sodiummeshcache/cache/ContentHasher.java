package net.valnefen.sodiummeshcache.cache;

/**
 * FNV-1a 64-bit hasher for building a section's content hash: every input the mesher reads
 * (block states, light, biome tint colors, resource-pack identity) gets mixed in.
 */
public final class ContentHasher {
    /**
     * These are the standard 64-bit FNV offset basis and prime. Changing either changes every hash
     * and turns all stored entries into misses.
     */
    private static final long OFFSET_BASIS = 0xCBF29CE484222325L;
    private static final long PRIME = 0x100000001B3L;

    private long hash = OFFSET_BASIS;

    public ContentHasher update(long value) {
        for (int i = 0; i < 8; i++) {
            // Bytes are mixed low byte first, so update(int) mixes 4 bytes and update(long) mixes
            // 8.
            hash = (hash ^ ((value >>> (i * 8)) & 0xFF)) * PRIME;
        }
        return this;
    }

    public ContentHasher update(int value) {
        for (int i = 0; i < 4; i++) {
            hash = (hash ^ ((value >>> (i * 8)) & 0xFF)) * PRIME;
        }
        return this;
    }

    public ContentHasher update(byte value) {
        hash = (hash ^ (value & 0xFF)) * PRIME;
        return this;
    }

    public ContentHasher update(CharSequence s) {
        for (int i = 0; i < s.length(); i++) {
            // charAt returns a char, which widens to the int overload, so each character
            // contributes four bytes.
            update(s.charAt(i));
        }
        return this;
    }

    public long finish() {
        return hash;
    }
}
