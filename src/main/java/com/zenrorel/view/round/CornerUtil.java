package com.zenrorel.view.round;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips views to rounded corners through their outline.
 */
public final class CornerUtil {

    private CornerUtil() {
    }

    /**
     * Clips {@code view} to a rounded rectangle of {@code radius} px over its whole size;
     * a radius of 0 or less takes the clip off.
     */
    public static void clipViewRadius(View view, final float radius) {
        if (view == null) {
            return;
        }
        if (radius <= 0) {
            view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            view.setClipToOutline(false);
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * Clips {@code view} to a circle (an oval over its size).
     */
    public static void clipViewCircle(View view) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setOval(0, 0, v.getWidth(), v.getHeight());
            }
        });
        view.setClipToOutline(true);
    }
}
