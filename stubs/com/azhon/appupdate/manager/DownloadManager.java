// Stand-in for com.azhon.appupdate.manager.DownloadManager of the AppUpdate library
// (io.github.azhon:appupdate), which no registry serves. Only what the app calls: the Builder
// (apkUrl, apkName, smallIcon, apkVersionCode, jumpInstallPage, enableLog) and download().
// download() fetches the APK on a background thread into the app's external cache dir (or its
// cache dir), shows the progress in a notification, and when jumpInstallPage is set opens the
// system installer through the app's FileProvider. Only one download runs at a time. An
// apkVersionCode of Integer.MIN_VALUE (the default) skips the version check; any other value
// downloads only when it is newer than the installed version.
package com.azhon.appupdate.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadManager {

    private static final String TAG = "AppUpdate";
    private static final String CHANNEL_ID = "appUpdate";
    private static final int NOTIFY_ID = 1011;

    private static volatile boolean downloading;

    private final Context context;
    private final String apkUrl;
    private final String apkName;
    private final int smallIcon;
    private final int apkVersionCode;
    private final boolean jumpInstallPage;
    private final boolean enableLog;

    private DownloadManager(Builder builder) {
        this.context = builder.context.getApplicationContext() != null
                ? builder.context.getApplicationContext() : builder.context;
        this.apkUrl = builder.apkUrl;
        this.apkName = builder.apkName;
        this.smallIcon = builder.smallIcon;
        this.apkVersionCode = builder.apkVersionCode;
        this.jumpInstallPage = builder.jumpInstallPage;
        this.enableLog = builder.enableLog;
    }

    /** Starts the download unless one is already running or the version check says no. */
    public void download() {
        if (TextUtils.isEmpty(apkUrl)) {
            log("apkUrl is empty, nothing to download");
            return;
        }
        if (!isNewer()) {
            log("apkVersionCode " + apkVersionCode + " is not newer than the installed version");
            return;
        }
        synchronized (DownloadManager.class) {
            if (downloading) {
                log("a download is already running");
                return;
            }
            downloading = true;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    finished(fetch());
                } catch (Throwable t) {
                    log("download failed: " + Log.getStackTraceString(t));
                    notifyText("Update download failed", String.valueOf(t.getMessage()), false, null);
                } finally {
                    downloading = false;
                }
            }
        }, "AppUpdateDownload");
        thread.start();
    }

    private boolean isNewer() {
        if (apkVersionCode == Integer.MIN_VALUE) {
            return true;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long installed = Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
            return apkVersionCode > installed;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    private File fetch() throws IOException {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = TextUtils.isEmpty(apkName) ? "update.apk" : apkName;
        File target = new File(dir, name);
        File partial = new File(dir, name + ".part");
        log("downloading " + apkUrl + " to " + target);
        HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
        connection.setConnectTimeout(30_000);
        connection.setReadTimeout(30_000);
        connection.setInstanceFollowRedirects(true);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + apkUrl);
            }
            long total = connection.getContentLengthLong();
            notifyProgress(0, total);
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        notifyProgress(done, total);
                    }
                }
            }
            if (total > 0 && done != total) {
                partial.delete();
                throw new IOException("incomplete download: " + done + " of " + total + " bytes");
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!partial.renameTo(target)) {
                throw new IOException("cannot move the download to " + target);
            }
            log("download finished: " + target.length() + " bytes");
            return target;
        } finally {
            connection.disconnect();
        }
    }

    private void finished(File apk) {
        Intent install = installIntent(apk);
        if (install == null) {
            notifyText("Update downloaded", apk.getAbsolutePath(), false, null);
            return;
        }
        notifyText("Update downloaded", "Tap to install", false, install);
        if (jumpInstallPage) {
            final Intent start = new Intent(install).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        context.startActivity(start);
                    } catch (RuntimeException e) {
                        log("cannot open the installer: " + e);
                    }
                }
            });
        }
    }

    /** The installer intent for the APK, through the app's FileProvider; null without one. */
    private Intent installIntent(File apk) {
        String authority = fileProviderAuthority();
        if (authority == null) {
            log("no FileProvider declared, cannot hand the APK to the installer");
            return null;
        }
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, authority, apk);
        } catch (IllegalArgumentException e) {
            log("FileProvider " + authority + " does not cover " + apk + ": " + e.getMessage());
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private String fileProviderAuthority() {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers == null) {
                return null;
            }
            for (ProviderInfo provider : info.providers) {
                if (provider.name == null || provider.authority == null) {
                    continue;
                }
                try {
                    Class<?> type = Class.forName(provider.name, false, context.getClassLoader());
                    if (FileProvider.class.isAssignableFrom(type)) {
                        return provider.authority.split(";")[0];
                    }
                } catch (ClassNotFoundException ignored) {
                    // A provider class that is not in this build cannot be the one we need.
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // Our own package is always there; nothing to look up otherwise.
        }
        return null;
    }

    private NotificationManager notificationManager() {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && Build.VERSION.SDK_INT >= 26
                && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "App update", NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }

    private Notification.Builder notificationBuilder() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID)
                : new Notification.Builder(context);
        if (smallIcon != 0) {
            builder.setSmallIcon(smallIcon);
        } else {
            builder.setSmallIcon(android.R.drawable.stat_sys_download);
        }
        return builder;
    }

    private void notifyProgress(long done, long total) {
        NotificationManager manager = notificationManager();
        if (manager == null) {
            return;
        }
        int max = 100;
        int progress = total > 0 ? (int) (done * 100 / total) : 0;
        Notification.Builder builder = notificationBuilder()
                .setContentTitle("Downloading update")
                .setContentText(total > 0 ? progress + "%" : (done / 1024) + " KB")
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(max, progress, total <= 0);
        manager.notify(NOTIFY_ID, builder.build());
    }

    private void notifyText(String title, String text, boolean ongoing, Intent tap) {
        NotificationManager manager = notificationManager();
        if (manager == null) {
            return;
        }
        Notification.Builder builder = notificationBuilder()
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(ongoing)
                .setAutoCancel(true);
        if (tap != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, tap,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFY_ID, builder.build());
    }

    private void log(String message) {
        if (enableLog) {
            Log.d(TAG, message);
        }
    }

    public static final class Builder {
        private final Context context;
        private String apkUrl = "";
        private String apkName = "";
        private int smallIcon;
        private int apkVersionCode = Integer.MIN_VALUE;
        private boolean jumpInstallPage = true;
        private boolean enableLog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder apkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public Builder apkName(String apkName) {
            this.apkName = apkName;
            return this;
        }

        public Builder smallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder apkVersionCode(int apkVersionCode) {
            this.apkVersionCode = apkVersionCode;
            return this;
        }

        public Builder jumpInstallPage(boolean jumpInstallPage) {
            this.jumpInstallPage = jumpInstallPage;
            return this;
        }

        public Builder enableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
