package net.valnefen.sodiummeshcache.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ContentHasherTest {
    @Test
    void isFnv1a64WithFourBytesForEachCharacter() {
        assertEquals(0xAF63DC4C8601EC8CL, new ContentHasher().update((byte) 'a').finish());
        // 'a' then three zero bytes: characters go in as ints, low byte first.
        assertEquals(0xAC804B820E4FE984L, new ContentHasher().update("a").finish());
    }
}
