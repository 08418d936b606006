package com.zenrorel.camera.wechat.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size of the camera module, in px, from the context's display metrics.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
