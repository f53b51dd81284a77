package net.valnefen.sodiummeshcache.cache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Content address of a blob: the hex of the 128-bit MD5 digest of its vertex bytes, exactly 32
 * ASCII characters.
 */
public final class BlobHasher {
    private BlobHasher() {}

    public static String hash(byte[] vertexData) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(vertexData));
        } catch (NoSuchAlgorithmException e) {
            // Every Java runtime is required to provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
