// Stand-in for com.danikula.videocache.HttpProxyCacheServer of AndroidVideoCache
// (com.danikula:videocache), which no registry serves. Only what the app calls: the Builder
// (headerInjector, maxCacheSize) and getProxyUrl. It is a small HTTP proxy on the loopback
// interface: a media player asks it for http://<loopback>:<port>/<encoded url>; the proxy answers
// from its cache file when the whole media is cached, otherwise fetches the origin (with the
// injected headers) and streams it through, keeping a copy when it was read from the start.
// Range requests are honoured. Completed files live in <cache dir>/video-cache; the least recently
// used ones are dropped when the total passes maxCacheSize.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.danikula.videocache.headers.HeaderInjector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";

    private final File cacheDir;
    private final HeaderInjector headerInjector;
    private final long maxCacheSize;
    private final Set<String> writing = Collections.synchronizedSet(new HashSet<String>());
    private final ExecutorService workers = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "VideoCacheProxy");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final InetAddress host = InetAddress.getLoopbackAddress();
    private ServerSocket serverSocket;

    private HttpProxyCacheServer(Builder builder) {
        this.cacheDir = builder.cacheDir;
        this.headerInjector = builder.headerInjector;
        this.maxCacheSize = builder.maxCacheSize;
        try {
            serverSocket = new ServerSocket(0, 8, host);
            Thread acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptLoop();
                }
            }, "VideoCacheProxyAccept");
            acceptor.setDaemon(true);
            acceptor.start();
        } catch (IOException e) {
            Log.w(TAG, "proxy not started, media will be played from its origin", e);
            serverSocket = null;
        }
    }

    public String getProxyUrl(String url) {
        return getProxyUrl(url, true);
    }

    /**
     * The URL to hand to a player: the cached file itself when allowCachedFileUri is set and the
     * whole media is cached, else the proxy URL (or the origin URL when the proxy could not start).
     */
    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        if (url == null) {
            return null;
        }
        File complete = completeFile(url);
        if (allowCachedFileUri && complete.isFile()) {
            complete.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(complete).toString();
        }
        if (serverSocket == null || !url.startsWith("http")) {
            return url;
        }
        try {
            return "http://" + host.getHostAddress() + ":" + serverSocket.getLocalPort() + "/"
                    + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    private void acceptLoop() {
        while (true) {
            final Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                Log.w(TAG, "proxy stopped accepting", e);
                return;
            }
            workers.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        serve(socket);
                    } catch (SocketException e) {
                        // The player closed the connection (a seek or a stop): nothing to do.
                    } catch (Throwable t) {
                        Log.w(TAG, "proxy request failed", t);
                    } finally {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                            // Already closed by the other side.
                        }
                    }
                }
            });
        }
    }

    private void serve(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String requestLine = readLine(in);
        if (requestLine == null) {
            return;
        }
        String rangeHeader = null;
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range")) {
                rangeHeader = line.substring(colon + 1).trim();
            }
        }
        String[] parts = requestLine.split(" ");
        OutputStream out = socket.getOutputStream();
        if (parts.length < 2 || parts[1].length() < 2) {
            writeStatusOnly(out, "400 Bad Request");
            return;
        }
        boolean head = "HEAD".equals(parts[0]);
        String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
        long[] range = parseRange(rangeHeader);
        File complete = completeFile(url);
        if (complete.isFile()) {
            complete.setLastModified(System.currentTimeMillis());
            serveFile(out, complete, guessMime(url), range, head);
        } else {
            serveOrigin(out, url, rangeHeader, range, head);
        }
    }

    private void serveFile(OutputStream out, File file, String mime, long[] range, boolean head)
            throws IOException {
        long length = file.length();
        long start = range == null ? 0 : range[0];
        long end = range == null || range[1] < 0 ? length - 1 : Math.min(range[1], length - 1);
        if (start >= length && length > 0) {
            String response = "HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + length
                    + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
            out.write(response.getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return;
        }
        long count = Math.max(0, end - start + 1);
        StringBuilder headers = new StringBuilder();
        headers.append(range == null ? "HTTP/1.1 200 OK\r\n" : "HTTP/1.1 206 Partial Content\r\n");
        headers.append("Accept-Ranges: bytes\r\n");
        headers.append("Content-Type: ").append(mime).append("\r\n");
        headers.append("Content-Length: ").append(count).append("\r\n");
        if (range != null) {
            headers.append("Content-Range: bytes ").append(start).append('-').append(end)
                    .append('/').append(length).append("\r\n");
        }
        headers.append("Connection: close\r\n\r\n");
        out.write(headers.toString().getBytes(StandardCharsets.US_ASCII));
        if (!head) {
            try (RandomAccessFile source = new RandomAccessFile(file, "r")) {
                source.seek(start);
                byte[] buffer = new byte[16 * 1024];
                long left = count;
                while (left > 0) {
                    int read = source.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (read < 0) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    left -= read;
                }
            }
        }
        out.flush();
    }

    private void serveOrigin(OutputStream out, String url, String rangeHeader, long[] range, boolean head)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15_000);
        connection.setReadTimeout(30_000);
        connection.setInstanceFollowRedirects(true);
        if (head) {
            connection.setRequestMethod("HEAD");
        }
        if (headerInjector != null) {
            Map<String, String> extra = headerInjector.addHeaders(url);
            if (extra != null) {
                for (Map.Entry<String, String> header : extra.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
        }
        if (rangeHeader != null) {
            connection.setRequestProperty("Range", rangeHeader);
        }
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                writeStatusOnly(out, code + " " + (connection.getResponseMessage() == null
                        ? "Error" : connection.getResponseMessage()));
                return;
            }
            String mime = connection.getContentType() != null ? connection.getContentType() : guessMime(url);
            long bodyLength = connection.getContentLengthLong();
            long skip = 0;
            long limit = -1;
            boolean partial = code == 206;
            if (range != null && code == 200 && (range[0] > 0 || range[1] >= 0)) {
                // The origin ignored the range: cut the asked-for bytes out of the whole body.
                skip = range[0];
                long end = range[1];
                if (bodyLength >= 0 && (end < 0 || end > bodyLength - 1)) {
                    end = bodyLength - 1;
                }
                limit = end >= 0 ? Math.max(0, end - skip + 1) : -1;
                partial = bodyLength >= 0;
                if (partial) {
                    bodyLength = end + 1;
                }
            }
            StringBuilder headers = new StringBuilder();
            headers.append(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
            headers.append("Accept-Ranges: bytes\r\n");
            headers.append("Content-Type: ").append(mime).append("\r\n");
            if (limit >= 0) {
                headers.append("Content-Length: ").append(limit).append("\r\n");
            } else if (bodyLength >= 0) {
                headers.append("Content-Length: ").append(bodyLength).append("\r\n");
            }
            String contentRange = connection.getHeaderField("Content-Range");
            if (code == 206 && contentRange != null) {
                headers.append("Content-Range: ").append(contentRange).append("\r\n");
            } else if (partial && code == 200) {
                headers.append("Content-Range: bytes ").append(skip).append('-').append(bodyLength - 1)
                        .append('/').append(connection.getContentLengthLong()).append("\r\n");
            }
            headers.append("Connection: close\r\n\r\n");
            out.write(headers.toString().getBytes(StandardCharsets.US_ASCII));
            if (head) {
                out.flush();
                return;
            }
            // A copy is kept only of a whole body read from its first byte, one writer per URL.
            String key = keyOf(url);
            boolean whole = skip == 0 && limit < 0 && (code == 200 || coversWhole(contentRange));
            boolean keep = whole && writing.add(key);
            try (InputStream body = connection.getInputStream()) {
                skipFully(body, skip);
                if (keep) {
                    streamAndKeep(body, out, url, bodyLength);
                } else if (limit >= 0) {
                    copyLimited(body, out, limit);
                } else {
                    copy(body, out, null);
                }
            } finally {
                if (keep) {
                    writing.remove(key);
                }
            }
            out.flush();
        } finally {
            connection.disconnect();
        }
    }

    private void streamAndKeep(InputStream body, OutputStream out, String url, long bodyLength)
            throws IOException {
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            copy(body, out, null);
            return;
        }
        File part = new File(cacheDir, keyOf(url) + ".download");
        long written;
        try (OutputStream copyOut = new FileOutputStream(part)) {
            written = copy(body, out, copyOut);
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        if (bodyLength >= 0 && written != bodyLength) {
            part.delete();
            return;
        }
        File complete = completeFile(url);
        if (part.renameTo(complete)) {
            trimCache();
        } else {
            part.delete();
        }
    }

    private static long copy(InputStream in, OutputStream out, OutputStream copyOut) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            if (copyOut != null) {
                copyOut.write(buffer, 0, read);
            }
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    /** Whether a Content-Range of "bytes first-last/total" spans the whole body. */
    private static boolean coversWhole(String contentRange) {
        if (contentRange == null || !contentRange.startsWith("bytes 0-")) {
            return false;
        }
        int slash = contentRange.indexOf('/');
        try {
            long last = Long.parseLong(contentRange.substring(8, slash).trim());
            long total = Long.parseLong(contentRange.substring(slash + 1).trim());
            return last == total - 1;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static void copyLimited(InputStream in, OutputStream out, long limit) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        long left = limit;
        while (left > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (read < 0) {
                break;
            }
            out.write(buffer, 0, read);
            left -= read;
        }
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        long left = count;
        byte[] buffer = new byte[8 * 1024];
        while (left > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (read < 0) {
                throw new IOException("body ended before the requested range");
            }
            left -= read;
        }
    }

    private synchronized void trimCache() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long total = 0;
        for (File file : files) {
            if (file.getName().endsWith(".download")) {
                continue;
            }
            total += file.length();
            if (total > maxCacheSize) {
                file.delete();
            }
        }
    }

    private static void writeStatusOnly(OutputStream out, String status) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    /** bytes=start-[end] as {start, end or -1}; null for no (or an unreadable) range. */
    private static long[] parseRange(String header) {
        if (header == null || !header.startsWith("bytes=")) {
            return null;
        }
        String spec = header.substring(6).split(",")[0].trim();
        int dash = spec.indexOf('-');
        if (dash <= 0) {
            return null;
        }
        try {
            long start = Long.parseLong(spec.substring(0, dash).trim());
            String endText = spec.substring(dash + 1).trim();
            long end = endText.isEmpty() ? -1 : Long.parseLong(endText);
            return new long[]{start, end};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.append((char) c);
            }
            if (line.length() > 8192) {
                throw new IOException("request line too long");
            }
        }
        if (c == -1 && line.length() == 0) {
            return null;
        }
        return line.toString();
    }

    private File completeFile(String url) {
        return new File(cacheDir, keyOf(url) + extensionOf(url));
    }

    private static String extensionOf(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || path.length() - dot > 6) {
            return "";
        }
        return path.substring(dot).toLowerCase(Locale.ROOT);
    }

    private static String guessMime(String url) {
        String extension = extensionOf(url);
        String mime = extension.isEmpty() ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1));
        return mime != null ? mime : "application/octet-stream";
    }

    private static String keyOf(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(url.hashCode());
        }
    }

    public static final class Builder {
        private static final long DEFAULT_MAX_SIZE = 512L * 1024 * 1024;

        private final File cacheDir;
        private HeaderInjector headerInjector;
        private long maxCacheSize = DEFAULT_MAX_SIZE;

        public Builder(Context context) {
            File base = context.getExternalCacheDir();
            if (base == null) {
                base = context.getCacheDir();
            }
            this.cacheDir = new File(base, "video-cache");
        }

        public Builder headerInjector(HeaderInjector headerInjector) {
            this.headerInjector = headerInjector;
            return this;
        }

        public Builder maxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
