// Stand-in for com.tencent.qcloud.core.util.QCloudHttpUtils of the Tencent Cloud (COS) Android
// SDK, which no registry serves. Only urlEncodeWithSlash: percent-encodes each segment of a path
// (UTF-8, RFC 3986 unreserved characters kept) and leaves the slashes between segments as they are.
package com.tencent.qcloud.core.util;

import java.nio.charset.StandardCharsets;

public final class QCloudHttpUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private QCloudHttpUtils() {
    }

    public static String urlEncodeWithSlash(String path) {
        if (path == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(path.length() + 16);
        for (byte b : path.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            boolean keep = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '~' || c == '/';
            if (keep) {
                out.append((char) c);
            } else {
                out.append('%').append(HEX[c >> 4]).append(HEX[c & 0x0f]);
            }
        }
        return out.toString();
    }
}
