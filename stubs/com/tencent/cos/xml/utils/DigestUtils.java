// Stand-in for com.tencent.cos.xml.utils.DigestUtils of the Tencent COS Android SDK, which no
// registry serves. Only the Base64 helpers the app calls (UTF-8 text, no line breaks).
package com.tencent.cos.xml.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class DigestUtils {

    private DigestUtils() {
    }

    public static String getBase64(String content) {
        if (content == null) {
            return null;
        }
        return Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The text encoded in a Base64 string; null for null input. Malformed input throws. */
    public static String decodeBase64(String content) {
        if (content == null) {
            return null;
        }
        return new String(Base64.decode(content, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
