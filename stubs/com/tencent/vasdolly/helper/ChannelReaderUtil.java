// Stand-in for com.tencent.vasdolly.helper.ChannelReaderUtil of Tencent's VasDolly channel
// packaging tool, which no registry serves. getChannel reads the channel name that the packager
// wrote into the installed APK: first from the APK Signing Block (the v2/v3 scheme, an id-value
// pair with id 0x881155ff holding the UTF-8 name), then from the ZIP comment (the v1 scheme: the
// name, its length as a little-endian short, and the magic "ltlovezh" at the very end).
// An APK without a channel gives "" (never null: the callers fall back on "" to their default).
package com.tencent.vasdolly.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class ChannelReaderUtil {

    private static final int CHANNEL_BLOCK_ID = 0x881155ff;
    private static final byte[] V1_MAGIC = "ltlovezh".getBytes(StandardCharsets.UTF_8);
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    private static volatile String cached;

    private ChannelReaderUtil() {
    }

    /** The channel written into this app's APK, or "" when it carries none. */
    public static String getChannel(Context context) {
        String channel = cached;
        if (channel == null) {
            channel = "";
            ApplicationInfo info = context == null ? null : context.getApplicationInfo();
            String apkPath = info == null ? null : info.sourceDir;
            if (apkPath != null) {
                channel = getChannel(new File(apkPath));
            }
            cached = channel;
        }
        return channel;
    }

    /** The channel written into the given APK, or "" when it carries none or cannot be read. */
    public static String getChannel(File apk) {
        if (apk == null || !apk.isFile()) {
            return "";
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long eocd = findEndOfCentralDirectory(file);
            if (eocd < 0) {
                return "";
            }
            String fromV2 = readFromSigningBlock(file, eocd);
            if (fromV2 != null && !fromV2.isEmpty()) {
                return fromV2;
            }
            String fromV1 = readFromComment(file, eocd);
            return fromV1 == null ? "" : fromV1;
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    private static long findEndOfCentralDirectory(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_MIN_SIZE) {
            return -1;
        }
        // The record sits at the end, followed by a comment of at most 65535 bytes.
        int tailLength = (int) Math.min(length, EOCD_MIN_SIZE + 0xffff);
        byte[] tail = new byte[tailLength];
        file.seek(length - tailLength);
        file.readFully(tail);
        ByteBuffer buffer = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
        for (int pos = tailLength - EOCD_MIN_SIZE; pos >= 0; pos--) {
            if (buffer.getInt(pos) == EOCD_SIGNATURE) {
                int commentLength = buffer.getShort(pos + 20) & 0xffff;
                if (pos + EOCD_MIN_SIZE + commentLength == tailLength) {
                    return length - tailLength + pos;
                }
            }
        }
        return -1;
    }

    private static String readFromSigningBlock(RandomAccessFile file, long eocd) throws IOException {
        file.seek(eocd + 16);
        long centralDirOffset = readUnsignedInt(file);
        if (centralDirOffset < 32) {
            return null;
        }
        // Footer of the signing block: its size (8 bytes) and the 16-byte magic.
        file.seek(centralDirOffset - 24);
        byte[] footer = new byte[24];
        file.readFully(footer);
        ByteBuffer footerBuffer = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
        long blockSize = footerBuffer.getLong(0);
        String magic = new String(footer, 8, 16, StandardCharsets.US_ASCII);
        if (!SIGNING_BLOCK_MAGIC.equals(magic) || blockSize < 24 || blockSize > Integer.MAX_VALUE - 8) {
            return null;
        }
        long blockStart = centralDirOffset - blockSize - 8;
        if (blockStart < 0) {
            return null;
        }
        // The id-value pairs lie between the leading size field and the footer.
        int pairsLength = (int) (blockSize - 24);
        byte[] pairs = new byte[pairsLength];
        file.seek(blockStart + 8);
        file.readFully(pairs);
        ByteBuffer buffer = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.remaining() >= 12) {
            long pairLength = buffer.getLong();
            if (pairLength < 4 || pairLength > buffer.remaining()) {
                return null;
            }
            int id = buffer.getInt();
            int valueLength = (int) (pairLength - 4);
            if (id == CHANNEL_BLOCK_ID) {
                byte[] value = new byte[valueLength];
                buffer.get(value);
                return new String(value, StandardCharsets.UTF_8).trim();
            }
            buffer.position(buffer.position() + valueLength);
        }
        return null;
    }

    private static String readFromComment(RandomAccessFile file, long eocd) throws IOException {
        file.seek(eocd + 20);
        int commentLength = readUnsignedShort(file);
        if (commentLength < V1_MAGIC.length + 2) {
            return null;
        }
        byte[] comment = new byte[commentLength];
        file.seek(eocd + EOCD_MIN_SIZE);
        file.readFully(comment);
        int magicStart = commentLength - V1_MAGIC.length;
        for (int i = 0; i < V1_MAGIC.length; i++) {
            if (comment[magicStart + i] != V1_MAGIC[i]) {
                return null;
            }
        }
        int nameLength = (comment[magicStart - 2] & 0xff) | ((comment[magicStart - 1] & 0xff) << 8);
        int nameStart = magicStart - 2 - nameLength;
        if (nameLength <= 0 || nameStart < 0) {
            return null;
        }
        return new String(comment, nameStart, nameLength, StandardCharsets.UTF_8).trim();
    }

    private static int readUnsignedShort(RandomAccessFile file) throws IOException {
        int b0 = file.read();
        int b1 = file.read();
        if ((b0 | b1) < 0) {
            throw new IOException("truncated APK");
        }
        return b0 | (b1 << 8);
    }

    private static long readUnsignedInt(RandomAccessFile file) throws IOException {
        byte[] four = new byte[4];
        file.readFully(four);
        return ByteBuffer.wrap(four).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
    }
}
