/*
 * Static helpers that treat a haxe Bytes object as the byte-data value itself: the constructors
 * return their argument unchanged, and the reads delegate to Bytes.
 */
package _byte._ByteData;

import haxe.io.Bytes;

public final class ByteData_Impl_ {
    public static Bytes _new(Bytes b) {
        return b;
    }

    public static Bytes ofBytes(Bytes b) {
        return b;
    }

    public static Bytes ofString(String s) {
        return Bytes.ofString(s, null);
    }

    public static int get_length(Bytes d) {
        return d.length;
    }

    /**
     * Masking with 0xff turns the signed Java byte into the range 0..255, so a stored -1 reads as
     * 255.
     */
    public static int readByte(Bytes d, int i) {
        return d.b[i] & 0xff;
    }

    public static String readString(Bytes d, int pos, int len) {
        return d.getString(pos, len, null);
    }
}
