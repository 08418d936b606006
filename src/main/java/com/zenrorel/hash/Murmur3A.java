package com.zenrorel.hash;

import java.util.zip.Checksum;

/**
 * MurmurHash3 x86 32-bit (seed 0 unless given) as a streaming Checksum; the value is the unsigned
 * 32-bit hash.
 */
public class Murmur3A implements Checksum {

    private static final int C1 = 0xcc9e2d51;
    private static final int C2 = 0x1b873593;

    private final int seed;
    private int h1;
    private int length;
    private int partialK1;
    private int partialK1Pos;

    public Murmur3A() {
        this(0);
    }

    public Murmur3A(int seed) {
        this.seed = seed;
        h1 = seed;
    }

    private void applyK1(int k1) {
        k1 *= C1;
        k1 = Integer.rotateLeft(k1, 15);
        k1 *= C2;
        h1 ^= k1;
        h1 = Integer.rotateLeft(h1, 13);
        h1 = h1 * 5 + 0xe6546b64;
    }

    @Override
    public void update(int b) {
        partialK1 |= (b & 0xff) << (partialK1Pos * 8);
        partialK1Pos++;
        if (partialK1Pos == 4) {
            applyK1(partialK1);
            partialK1 = 0;
            partialK1Pos = 0;
        }
        length++;
    }

    @Override
    public void update(byte[] b, int off, int len) {
        for (int i = 0; i < len; i++) {
            update(b[off + i]);
        }
    }

    public void update(byte[] b) {
        update(b, 0, b.length);
    }

    @Override
    public long getValue() {
        int h = h1;
        if (partialK1Pos > 0) {
            int k1 = partialK1;
            k1 *= C1;
            k1 = Integer.rotateLeft(k1, 15);
            k1 *= C2;
            h ^= k1;
        }
        h ^= length;
        h ^= h >>> 16;
        h *= 0x85ebca6b;
        h ^= h >>> 13;
        h *= 0xc2b2ae35;
        h ^= h >>> 16;
        return h & 0xffffffffL;
    }

    @Override
    public void reset() {
        h1 = seed;
        length = 0;
        partialK1 = 0;
        partialK1Pos = 0;
    }
}
