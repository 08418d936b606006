package com.zenrorel.arch.component;

import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Something shown in its own window (a dialog, a dialog fragment): size, gravity, dim, background
 * and corner radius of that window.
 */
public interface WindowComponent {

    @Nullable
    Window getWindow();

    @Nullable
    default View getDecorView() {
        Window window = getWindow();
        return window == null ? null : window.getDecorView();
    }

    default void setWindowSize(int width, int height) {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }

    default void setWindowWidth(int width) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = width;
            window.setAttributes(attributes);
        }
    }

    default void setWindowHeight(int height) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.height = height;
            window.setAttributes(attributes);
        }
    }

    default void setWindowGravity(int gravity) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
    }

    default void setWindowDimAmount(float amount) {
        Window window = getWindow();
        if (window != null) {
            if (amount > 0f) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            window.setDimAmount(amount);
        }
    }

    default void setWindowBackground(@ColorInt int color) {
        setWindowBackground(new ColorDrawable(color));
    }

    default void setWindowBackground(@NonNull Drawable drawable) {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Rounds the corners of the window's content.
     */
    default void setWindowRadius(float radius) {
        View view = getDecorView();
        if (view != null) {
            clipRadius(view, radius, false);
        }
    }

    /**
     * Clips a view to rounded corners; with topOnly the bottom corners stay square.
     */
    static void clipRadius(@NonNull View view, final float radius, final boolean topOnly) {
        if (radius <= 0f) {
            view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            view.setClipToOutline(false);
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                int extra = topOnly ? (int) Math.ceil(radius) : 0;
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight() + extra, radius);
            }
        });
        view.setClipToOutline(true);
    }
}
