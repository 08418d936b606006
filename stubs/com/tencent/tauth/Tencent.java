// Stand-in for com.tencent.tauth.Tencent of the QQ Open SDK, which no registry serves. Plain
// stand-in: QQ sign-in is not available in this build, so there is never a session and login
// answers, on the main thread, that sign-in did not happen (IUiListener.onError).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    /** The error code login answers with: QQ sign-in is not available here. */
    public static final int ERROR_NOT_AVAILABLE = -6;

    private static volatile boolean permissionGranted;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** Records whether the user agreed to the SDK's privacy terms (required before use). */
    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public static Tencent createInstance(String appId, Context context) {
        if (appId == null || appId.isEmpty() || context == null) {
            return null;
        }
        return new Tencent(appId);
    }

    /** No QQ sign-in ever happened in this build, so there is no session. */
    public boolean isSessionValid() {
        return false;
    }

    /** Answers that sign-in did not happen; returns the same code the listener gets. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final UiError error = new UiError(ERROR_NOT_AVAILABLE,
                permissionGranted ? "QQ sign-in is not available" : "privacy terms not agreed",
                "appId=" + appId + ", scope=" + scope);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        }
        return ERROR_NOT_AVAILABLE;
    }
}
