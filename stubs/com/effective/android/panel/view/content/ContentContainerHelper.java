// Part of the PanelSwitchHelper stand-in (shared by the content containers): reads the
// container's edit_view and auto_reset_enable attributes, sends a tap on the edit view back to
// the keyboard, and an unhandled tap on the content back to the reset state.
package com.effective.android.panel.view.content;

import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.effective.android.panel.PanelSwitchHelper;
import com.effective.android.panel.view.PanelSwitchLayout;

final class ContentContainerHelper {
    private final ViewGroup mContainer;
    private int mEditViewId = View.NO_ID;
    private boolean mAutoReset = true;

    ContentContainerHelper(ViewGroup container, AttributeSet attrs, int defStyleAttr) {
        mContainer = container;
        // app:edit_view and app:auto_reset_enable, looked up by name in the app's resources
        android.content.Context context = container.getContext();
        int editAttr = context.getResources().getIdentifier("edit_view", "attr", context.getPackageName());
        int resetAttr = context.getResources().getIdentifier("auto_reset_enable", "attr", context.getPackageName());
        if (editAttr != 0 && resetAttr != 0) {
            boolean editFirst = editAttr < resetAttr; // obtainStyledAttributes wants the ids sorted
            TypedArray a = context.obtainStyledAttributes(attrs,
                    editFirst ? new int[]{editAttr, resetAttr} : new int[]{resetAttr, editAttr}, defStyleAttr, 0);
            try {
                mEditViewId = a.getResourceId(editFirst ? 0 : 1, View.NO_ID);
                mAutoReset = a.getBoolean(editFirst ? 1 : 0, true);
            } finally {
                a.recycle();
            }
        }
    }

    View getEditView() {
        return mEditViewId == View.NO_ID ? null : mContainer.findViewById(mEditViewId);
    }

    private PanelSwitchHelper helper() {
        ViewParent parent = mContainer.getParent();
        while (parent != null) {
            if (parent instanceof PanelSwitchLayout) return ((PanelSwitchLayout) parent).getHelper();
            parent = parent.getParent();
        }
        return null;
    }

    void onDispatchTouch(MotionEvent ev) {
        if (ev.getAction() != MotionEvent.ACTION_UP) return;
        View edit = getEditView();
        PanelSwitchHelper helper = helper();
        if (edit == null || helper == null || !helper.isPanelState()) return;
        Rect rect = new Rect();
        if (edit.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            helper.toKeyboardState();
        }
    }

    void onUnhandledTouch(MotionEvent ev) {
        if (!mAutoReset || ev.getAction() != MotionEvent.ACTION_DOWN) return;
        PanelSwitchHelper helper = helper();
        if (helper != null && (helper.isPanelState() || helper.isKeyboardState())) {
            helper.resetState();
        }
    }
}
