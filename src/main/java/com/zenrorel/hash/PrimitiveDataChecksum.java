package com.zenrorel.hash;

import java.nio.charset.StandardCharsets;
import java.util.zip.Checksum;

/**
 * Feeds bytes and strings (as UTF-8) to a checksum.
 */
public class PrimitiveDataChecksum implements Checksum {

    private final Checksum checksum;

    public PrimitiveDataChecksum(Checksum checksum) {
        this.checksum = checksum;
    }

    @Override
    public void update(int b) {
        checksum.update(b);
    }

    @Override
    public void update(byte[] b, int off, int len) {
        checksum.update(b, off, len);
    }

    public void update(byte[] b) {
        if (b != null) {
            checksum.update(b, 0, b.length);
        }
    }

    /**
     * The string's UTF-8 bytes; null adds nothing.
     */
    public void updateUtf8(String value) {
        if (value != null) {
            update(value.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public long getValue() {
        return checksum.getValue();
    }

    @Override
    public void reset() {
        checksum.reset();
    }
}
