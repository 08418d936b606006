package com.zenrorel.view.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;


import java.util.ArrayList;
import java.util.List;

/**
 * A layout that watches the soft keyboard: it compares the window's visible height with the
 * screen height on each global layout and tells its listeners when the keyboard pops up (with its
 * height) or closes.
 */
public class SoftKeyboardSizeWatchLayout extends FrameLayout {

    public interface OnResizeListener {
        /**
         * The keyboard popped up (or changed height) to {@code height} px.
         */
        void OnSoftPop(int height);

        /**
         * The keyboard closed.
         */
        void OnSoftClose();
    }

    private final List<OnResizeListener> listeners = new ArrayList<>();
    private final Rect visibleRect = new Rect();
    private int oldHeight = -1;
    private boolean isSoftKeyboardPop;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View root = getRootView();
            root.getWindowVisibleDisplayFrame(visibleRect);
            int screenHeight = root.getHeight();
            // a keyboard covers more than a sixth of the screen; less is a bar (navigation, status)
            int keyboardHeight = screenHeight - visibleRect.bottom;
            boolean pop = keyboardHeight > screenHeight / 6;
            if (pop) {
                if (!isSoftKeyboardPop || keyboardHeight != oldHeight) {
                    isSoftKeyboardPop = true;
                    oldHeight = keyboardHeight;
                    for (OnResizeListener listener : new ArrayList<>(listeners)) {
                        listener.OnSoftPop(keyboardHeight);
                    }
                }
            } else if (isSoftKeyboardPop) {
                isSoftKeyboardPop = false;
                oldHeight = -1;
                for (OnResizeListener listener : new ArrayList<>(listeners)) {
                    listener.OnSoftClose();
                }
            }
        }
    };

    public SoftKeyboardSizeWatchLayout(Context context) {
        this(context, null);
    }

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    public boolean isSoftKeyboardPop() {
        return isSoftKeyboardPop;
    }

    public void addOnResizeListener(OnResizeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnResizeListener(OnResizeListener listener) {
        listeners.remove(listener);
    }
}
