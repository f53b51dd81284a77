package net.valnefen.sodiummeshcache.cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Two on-disk file formats for the section cache, kept separate so identical vertex blobs share
 * a single file across sections: 
 * <ul>
 * <li>A content-addressed blob: raw, deflate-compressed vertex bytes stored once under their own hash.</li>
 * <li>A section pointer: the section's content hash, vertex metadata, and the list of blob hashes, stored under a coordinate-derived filename.</li>
 * </ul>
 */
public final class SectionMeshCacheIO {
    /**
     * The magic is checked first on read, and a file without it is treated as absent.
     */
    private static final int POINTER_MAGIC = 0x43535031; // "CSP1"
    private static final int BLOB_MAGIC = 0x43534231; // "CSB1"

    private SectionMeshCacheIO() {}

    /**
     * Writes a section pointer file, storing each pass's vertex data as a reference into
     * {@code blobsDir}. Skips writing a blob whose file already exists.
     */
    public static void write(Path pointerFile, Path blobsDir, CachedSectionMesh mesh) throws IOException {
        // Blobs are written before the pointer, so a pointer on disk only references blobs that
        // existed when it was written.
        List<String> blobHashes = new ArrayList<>(mesh.passes.size());
        for (CachedPass pass : mesh.passes) {
            blobHashes.add(writeBlobIfAbsent(blobsDir, pass.vertexData));
        }

        // The pointer is written to a sibling .tmp and moved into place atomically, so readers see
        // either the old pointer or the complete new one.
        Path tmp = pointerFile.resolveSibling(pointerFile.getFileName().toString() + ".tmp");
        Files.createDirectories(pointerFile.getParent());

        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp)))) {
            out.writeInt(POINTER_MAGIC);
            out.writeLong(mesh.contentHash);
            out.writeInt(mesh.flags);

            // Layout is magic, content hash, flags, visibility count and longs, pass count, then
            // per pass its index, segment count, segments and blob hash. readIfValid must read in
            // exactly this order.
            out.writeInt(mesh.visibilityData.length);
            for (long v : mesh.visibilityData) {
                out.writeLong(v);
            }

            out.writeInt(mesh.passes.size());
            for (int i = 0; i < mesh.passes.size(); i++) {
                CachedPass pass = mesh.passes.get(i);
                out.writeInt(pass.passIndex);
                out.writeInt(pass.vertexSegments.length);
                for (int seg : pass.vertexSegments) {
                    out.writeInt(seg);
                }
                // There is no length prefix: readIfValid reads back exactly 32 bytes, so the blob
                // hash must be 32 ASCII characters.
                out.write(blobHashes.get(i).getBytes(StandardCharsets.US_ASCII));
            }
        }

        Files.move(tmp, pointerFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private static String writeBlobIfAbsent(Path blobsDir, byte[] vertexData) throws IOException {
        String hash = BlobHasher.hash(vertexData);
        Path blobFile = blobsDir.resolve(hash + ".blob");
        // An existing blob is reused rather than rewritten, and the touch marks it recently used
        // for eviction.
        if (Files.isRegularFile(blobFile)) {
            touch(blobFile);
            return hash;
        }

        Files.createDirectories(blobsDir);
        // The thread id in the temp name keeps two threads writing the same blob, possible under
        // CallerRunsPolicy, from sharing a temp file.
        Path tmp = blobsDir.resolve(hash + ".blob.tmp." + Thread.currentThread().threadId());
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp)))) {
            out.writeInt(BLOB_MAGIC);
            // The uncompressed length is stored uncompressed so the reader can allocate the exact
            // array before inflating.
            out.writeInt(vertexData.length);
            Deflater deflater = new Deflater(Deflater.BEST_SPEED);
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(out, deflater)) {
                deflate.write(vertexData);
            } finally {
                // Releases the Deflater's native memory, which closing the stream does not do for
                // a caller-supplied Deflater.
                deflater.end();
            }
        }
        Files.move(tmp, blobFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        return hash;
    }

    /**
     * Reads and inflates a blob by hash. Returns {@code null} if it is missing, truncated or has
     * the wrong magic.
     */
    private static byte[] readBlob(Path blobsDir, String hash) throws IOException {
        Path blobFile = blobsDir.resolve(hash + ".blob");
        if (!Files.isRegularFile(blobFile)) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(blobFile)))) {
            if (in.readInt() != BLOB_MAGIC) {
                return null;
            }
            int uncompressedLen = in.readInt();
            byte[] result = new byte[uncompressedLen];
            Inflater inflater = new Inflater();
            try (InflaterInputStream inflate = new InflaterInputStream(in, inflater)) {
                int off = 0;
                // read may return fewer bytes than asked, so this loops until the full length; end
                // of stream before that means a truncated blob.
                while (off < uncompressedLen) {
                    int n = inflate.read(result, off, uncompressedLen - off);
                    if (n < 0) {
                        return null;
                    }
                    off += n;
                }
            } finally {
                inflater.end();
            }
            // The blob is touched on read so eviction treats it as recently used.
            touch(blobFile);
            return result;
        }
    }

    private static void touch(Path file) {
        try {
            Files.setLastModifiedTime(file, FileTime.from(Instant.now()));
        } catch (IOException ignored) {
            // Not fatal
        }
    }

    /**
     * Reads a section pointer and inflates its referenced blobs. Returns null if the pointer is
     * missing or unreadable, its stored hash doesn't match {@code expectedContentHash}, or any
     * referenced blob is missing.
     */
    public static CachedSectionMesh readIfValid(Path pointerFile, Path blobsDir, long expectedContentHash) {
        if (!Files.isRegularFile(pointerFile)) {
            return null;
        }

        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(pointerFile)))) {
            if (in.readInt() != POINTER_MAGIC) {
                return null;
            }

            long storedHash = in.readLong();
            // The hash is checked before anything else is parsed, so a stale entry costs only 12
            // bytes of reading.
            if (storedHash != expectedContentHash) {
                return null;
            }

            int flags = in.readInt();

            int visLen = in.readInt();
            long[] visibilityData = new long[visLen];
            for (int i = 0; i < visLen; i++) {
                visibilityData[i] = in.readLong();
            }

            int passCount = in.readInt();
            List<CachedPass> passes = new ArrayList<>(passCount);
            for (int i = 0; i < passCount; i++) {
                int passIndex = in.readInt();
                int segLen = in.readInt();
                int[] segments = new int[segLen];
                for (int j = 0; j < segLen; j++) {
                    segments[j] = in.readInt();
                }
                // Blob hashes are stored as 32 ASCII characters.
                byte[] hashBytes = new byte[32];
                in.readFully(hashBytes);
                String blobHash = new String(hashBytes, StandardCharsets.US_ASCII);

                byte[] vertexData = readBlob(blobsDir, blobHash);
                if (vertexData == null) {
                    return null;
                }
                passes.add(new CachedPass(passIndex, segments, vertexData));
            }

            return new CachedSectionMesh(storedHash, flags, visibilityData, passes);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
