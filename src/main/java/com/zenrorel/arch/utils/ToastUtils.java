package com.zenrorel.arch.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.zenrorel.application.ApplicationInitializer;
import com.zenrorel.application.activity.ActivityStackKt;

/**
 * Toasts from any thread: shown on the main thread, one at a time; the look comes from the toast
 * factory the app sets.
 */
public class ToastUtils {

    public enum ToastType {
        NORMAL,
        SUCCESS,
        ERROR
    }

    /**
     * Builds the toast for a message; the app sets its own to style toasts.
     */
    public interface ToastFactory {
        @NonNull
        LimitToast createToast(@NonNull CharSequence msg, @NonNull ToastType toastType, @NonNull Context context, int gravity);
    }

    /**
     * A toast that keeps only one on screen: showing it cancels the previous one, and the same text
     * shown again within {@link #REPEAT_INTERVAL} ms is dropped.
     */
    public static class LimitToast extends Toast {
        private static final long REPEAT_INTERVAL = 2000L;
        private static LimitToast showing;
        private static CharSequence lastText;
        private static long lastTime;

        private CharSequence text;

        public LimitToast(Context context) {
            super(context);
        }

        @Override
        public void setText(CharSequence s) {
            text = s;
            if (getView() == null) {
                super.setText(s);
            }
        }

        void setMessage(CharSequence s) {
            text = s;
        }

        @Override
        public void show() {
            long now = SystemClock.elapsedRealtime();
            synchronized (LimitToast.class) {
                if (text != null && TextUtils.equals(text, lastText) && now - lastTime < REPEAT_INTERVAL
                        && showing != null) {
                    return;
                }
                if (showing != null && showing != this) {
                    showing.cancel();
                }
                showing = this;
                lastText = text;
                lastTime = now;
            }
            super.show();
        }
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static volatile ToastFactory toastFactory = new ToastFactory() {
        @NonNull
        @Override
        public LimitToast createToast(@NonNull CharSequence msg, @NonNull ToastType toastType, @NonNull Context context, int gravity) {
            LimitToast toast = new LimitToast(context);
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(gravity, 0, 0);
            return toast;
        }
    };

    public static void setToastFactory(@NonNull ToastFactory factory) {
        toastFactory = factory;
    }

    public static ToastFactory getToastFactory() {
        return toastFactory;
    }

    public static void showToast(@Nullable CharSequence msg) {
        showToast(msg, ToastType.NORMAL);
    }

    public static void showToast(@Nullable CharSequence msg, @NonNull ToastType type) {
        showToast(msg, type, Gravity.CENTER);
    }

    /**
     * Empty messages are not shown.
     */
    public static void showToast(@Nullable final CharSequence msg, @NonNull final ToastType type, final int gravity) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Context context = ApplicationInitializer.getApplicationContext();
                LimitToast toast = toastFactory.createToast(msg, type, context, gravity);
                toast.setMessage(msg);
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }

    public static void showToast(@StringRes int msgRes) {
        showToast(msgRes, ToastType.NORMAL);
    }

    public static void showToast(@StringRes int msgRes, @NonNull ToastType type) {
        showToast(ApplicationInitializer.getApplicationContext().getString(msgRes), type);
    }

    public static void showToast(@StringRes int msgRes, @NonNull ToastType type, int gravity) {
        showToast(ApplicationInitializer.getApplicationContext().getString(msgRes), type, gravity);
    }

    /**
     * Shows the message as a snack bar on the top activity; without one it falls back to a toast.
     */
    public static void showSnackBar(@Nullable final CharSequence msg, @NonNull final ToastType type) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityStackKt.getTopActivity();
                View content = activity == null ? null : activity.findViewById(android.R.id.content);
                if (content == null) {
                    showToast(msg, type);
                    return;
                }
                try {
                    Snackbar.make(content, msg, Snackbar.LENGTH_SHORT).show();
                } catch (IllegalArgumentException e) {
                    // No suitable parent (needs a Material theme ancestor view): fall back.
                    showToast(msg, type);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }
}
