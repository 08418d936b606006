// Stand-in for com.tencent.cos.xml.transfer.COSXMLUploadTask of the Tencent COS Android SDK, which
// no registry serves. One upload, run on its own thread:
// 1. the credentials are taken from the service's provider and must still be valid;
// 2. the file (file: or content: Uri) is copied to <files dir>/cos/<bucket>/<key>, with progress
//    reported to the CosXmlProgressListener as it goes;
// 3. when the request carries an x-cos-callback header (Base64 JSON with callbackUrl and
//    callbackBody), the body, with ${bucket} ${object} ${etag} ${size} ${mimeType} filled in, is
//    POSTed (form-encoded) to callbackUrl, and its answer comes back in
//    COSXMLUploadTaskResult.callbackResult, as the storage service does;
// 4. the CosXmlResultListener gets onSuccess or onFail (cancel() ends it with USER_CANCELLED).
// A listener set after the task ended still gets the outcome.
package com.tencent.cos.xml.transfer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.common.ClientErrorCode;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.tag.CallbackResult;
import com.tencent.cos.xml.utils.DigestUtils;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

public class COSXMLUploadTask {

    private final CosXmlSimpleService service;
    private final PutObjectRequest request;
    private final Object lock = new Object();
    private volatile boolean cancelled;
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private boolean finished;
    private COSXMLUploadTaskResult successResult;
    private CosXmlClientException clientFailure;

    COSXMLUploadTask(CosXmlSimpleService service, PutObjectRequest request) {
        this.service = service;
        this.request = request;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        synchronized (lock) {
            progressListener = listener;
        }
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        boolean deliverNow;
        synchronized (lock) {
            resultListener = listener;
            deliverNow = finished;
        }
        if (deliverNow && listener != null) {
            deliver(listener);
        }
    }

    /** Stops the upload; the result listener gets onFail with ClientErrorCode.USER_CANCELLED. */
    public void cancel() {
        cancelled = true;
    }

    void start() {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runUpload();
            }
        }, "CosUpload-" + request.getCosPath());
        worker.setDaemon(true);
        worker.start();
    }

    private void runUpload() {
        COSXMLUploadTaskResult result = null;
        CosXmlClientException clientException = null;
        try {
            result = upload();
        } catch (CosXmlClientException e) {
            clientException = e;
        } catch (Throwable t) {
            clientException = new CosXmlClientException(ClientErrorCode.IO_ERROR.code, String.valueOf(t.getMessage()), t);
        }
        CosXmlResultListener listener;
        synchronized (lock) {
            finished = true;
            successResult = result;
            clientFailure = clientException;
            listener = resultListener;
        }
        if (listener != null) {
            deliver(listener);
        }
    }

    private void deliver(CosXmlResultListener listener) {
        if (successResult != null) {
            listener.onSuccess(request, successResult);
        } else {
            // Everything happens on this device, so no failure is the service's own.
            listener.onFail(request, clientFailure, (CosXmlServiceException) null);
        }
    }

    private COSXMLUploadTaskResult upload() throws CosXmlClientException {
        checkCredentials();
        Context context = service.getContext();
        Uri uri = request.getUri();
        String bucket = request.getBucket();
        String key = request.getCosPath();
        if (uri == null || bucket == null || bucket.isEmpty() || key == null || key.isEmpty()) {
            throw new CosXmlClientException(ClientErrorCode.INVALID_ARGUMENT.code,
                    "bucket, key and source uri are required");
        }
        File target = targetFile(context, bucket, key);
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new CosXmlClientException(ClientErrorCode.IO_ERROR.code, "cannot create " + parent);
        }
        ContentResolver resolver = context.getContentResolver();
        long total = sourceLength(resolver, uri);
        File part = new File(target.getPath() + ".part");
        String etag;
        long size = 0;
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                throw new CosXmlClientException(ClientErrorCode.SINK_SOURCE_NOT_FOUND.code, "cannot open " + uri);
            }
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            try (OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                reportProgress(0, total);
                while ((read = in.read(buffer)) != -1) {
                    if (cancelled) {
                        throw new CosXmlClientException(ClientErrorCode.USER_CANCELLED.code, "upload cancelled");
                    }
                    out.write(buffer, 0, read);
                    md5.update(buffer, 0, read);
                    size += read;
                    reportProgress(size, total < 0 ? size : total);
                }
            }
            etag = hex(md5.digest());
        } catch (CosXmlClientException e) {
            part.delete();
            throw e;
        } catch (Exception e) {
            part.delete();
            throw new CosXmlClientException(ClientErrorCode.IO_ERROR.code, "upload failed: " + e, e);
        }
        if (cancelled) {
            part.delete();
            throw new CosXmlClientException(ClientErrorCode.USER_CANCELLED.code, "upload cancelled");
        }
        if ((target.exists() && !target.delete()) || !part.renameTo(target)) {
            part.delete();
            throw new CosXmlClientException(ClientErrorCode.IO_ERROR.code, "cannot store " + target);
        }
        reportProgress(size, size);

        COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
        result.httpCode = 200;
        result.httpMessage = "OK";
        result.accessUrl = Uri.fromFile(target).toString();
        result.eTag = etag;
        String callback = request.getRequestHeaders().get("x-cos-callback");
        if (callback != null) {
            result.callbackResult = runCallback(callback, bucket, key, etag, size, mimeType(resolver, uri));
        }
        return result;
    }

    private void checkCredentials() throws CosXmlClientException {
        QCloudCredentialProvider provider = service.getCredentialProvider();
        if (provider == null) {
            throw new CosXmlClientException(ClientErrorCode.INVALID_CREDENTIALS.code, "no credential provider");
        }
        QCloudCredentials credentials;
        try {
            credentials = provider.getCredentials();
        } catch (Exception e) {
            throw new CosXmlClientException(ClientErrorCode.INVALID_CREDENTIALS.code,
                    "cannot get credentials: " + e.getMessage(), e);
        }
        if (credentials == null
                || (credentials instanceof QCloudLifecycleCredentials
                && !((QCloudLifecycleCredentials) credentials).isValid())) {
            throw new CosXmlClientException(ClientErrorCode.INVALID_CREDENTIALS.code,
                    "credentials are missing or expired");
        }
    }

    /** <files dir>/cos/<bucket>/<key>, refusing keys that would climb out of the bucket folder. */
    private static File targetFile(Context context, String bucket, String key) throws CosXmlClientException {
        try {
            File bucketDir = new File(new File(context.getFilesDir(), "cos"), bucket).getCanonicalFile();
            String relative = key;
            while (relative.startsWith("/")) {
                relative = relative.substring(1);
            }
            File target = new File(bucketDir, relative).getCanonicalFile();
            if (relative.isEmpty() || !target.getPath().startsWith(bucketDir.getPath() + File.separator)) {
                throw new CosXmlClientException(ClientErrorCode.INVALID_ARGUMENT.code, "invalid object key " + key);
            }
            return target;
        } catch (IOException e) {
            throw new CosXmlClientException(ClientErrorCode.IO_ERROR.code, "cannot resolve " + key, e);
        }
    }

    private static long sourceLength(ContentResolver resolver, Uri uri) {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            File file = new File(uri.getPath());
            return file.isFile() ? file.length() : -1;
        }
        try (AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(uri, "r")) {
            return descriptor == null ? -1 : descriptor.getLength();
        } catch (Exception e) {
            return -1;
        }
    }

    private static String mimeType(ContentResolver resolver, Uri uri) {
        String type = null;
        try {
            type = resolver.getType(uri);
        } catch (RuntimeException ignored) {
            // Not every provider answers; the extension is the next guess.
        }
        if (type == null) {
            String path = uri.getLastPathSegment();
            int dot = path == null ? -1 : path.lastIndexOf('.');
            if (dot >= 0) {
                type = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
            }
        }
        return type != null ? type : "application/octet-stream";
    }

    private static CallbackResult runCallback(String header, String bucket, String key, String etag,
                                              long size, String mimeType) {
        CallbackResult result = new CallbackResult();
        String url;
        String body;
        try {
            JSONObject json = new JSONObject(DigestUtils.decodeBase64(header));
            url = json.getString("callbackUrl");
            body = json.optString("callbackBody", "");
        } catch (Exception e) {
            return failedCallback(result, "InvalidCallback", "unreadable x-cos-callback header: " + e.getMessage());
        }
        body = body.replace("${bucket}", bucket)
                .replace("${object}", key)
                .replace("${etag}", etag)
                .replace("${size}", String.valueOf(size))
                .replace("${mimeType}", mimeType);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(30_000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int code = connection.getResponseCode();
            InputStream answer = code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            String text = answer == null ? "" : readAll(answer);
            if (code / 100 != 2) {
                return failedCallback(result, "CallbackFailed", "callback answered HTTP " + code + ": " + text);
            }
            result.status = "200";
            result.callbackBody = text;
            return result;
        } catch (IOException e) {
            return failedCallback(result, "CallbackFailed", "callback not reached: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static CallbackResult failedCallback(CallbackResult result, String code, String message) {
        result.status = "203";
        result.error = new CallbackResult.Error();
        result.error.code = code;
        result.error.message = message;
        return result;
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private void reportProgress(long complete, long target) {
        CosXmlProgressListener listener;
        synchronized (lock) {
            listener = progressListener;
        }
        if (listener != null) {
            listener.onProgress(complete, target);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            out.append(String.format(Locale.ROOT, "%02x", b));
        }
        return out.toString();
    }

    /** The result of a finished upload. */
    public static class COSXMLUploadTaskResult extends CosXmlResult {
        public String eTag;
        /** What the upload callback answered; null when the request asked for none. */
        public CallbackResult callbackResult;
    }
}
