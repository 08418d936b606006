// Stand-in for com.qq.e.comm.managers.GDTAdSdk of Tencent's GDT ads SDK, which no registry serves.
// Plain stand-in: it contacts no ad server; start() reports success once initWithoutStart has
// been given an app id, and failure otherwise. Ads themselves never load (see RewardVideoAD).
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class GDTAdSdk {

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    private static volatile Context context;
    private static volatile String appId;

    private GDTAdSdk() {
    }

    public static void initWithoutStart(Context ctx, String id) {
        context = ctx == null ? null : (ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
        appId = id;
    }

    public static void start(final OnStartListener listener) {
        if (listener == null) {
            return;
        }
        final boolean ready = context != null && appId != null && !appId.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    listener.onStartSuccess();
                } else {
                    listener.onStartFailed(new IllegalStateException("GDTAdSdk.initWithoutStart was not called with an app id"));
                }
            }
        });
    }
}
