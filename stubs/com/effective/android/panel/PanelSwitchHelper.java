// Stand-in for PanelSwitchHelper (com.effective.android.panel.PanelSwitchHelper): switches the
// bottom of a fragment's PanelSwitchLayout between the soft keyboard, one of its panels and
// nothing. It watches the window insets to tell when the keyboard opens or closes (and keeps its
// height for the panels), and reports the changes to the listeners given to its Builder.
package com.effective.android.panel;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;
import com.effective.android.panel.utils.PanelUtil;
import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.FrameContentContainer;
import com.effective.android.panel.view.content.LinearContentContainer;
import com.effective.android.panel.view.content.RelativeContentContainer;
import com.effective.android.panel.view.panel.IPanelView;
import com.effective.android.panel.view.panel.PanelContainer;

import java.util.ArrayList;
import java.util.List;

public class PanelSwitchHelper {
    private static final String TAG = "PanelSwitchHelper";

    private final Context mContext;
    private final PanelSwitchLayout mLayout;
    private final View mDecorView;
    private final List<OnKeyboardStateListener> mKeyboardListeners;
    private final List<OnPanelChangeListener> mPanelListeners;
    private final boolean mContentScrollOutside;
    private final int mMinKeyboardHeight;
    private final boolean mLogTrack;

    private static final int STATE_NONE = 0;
    private static final int STATE_KEYBOARD = 1;
    private static final int STATE_PANEL = 2;
    private int mState = STATE_NONE;
    private IPanelView mPanel;
    private boolean mKeyboardVisible;
    private int mKeyboardHeight;
    private int mPanelWidth;
    private int mPanelHeight;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = this::checkKeyboard;

    private PanelSwitchHelper(Builder builder, PanelSwitchLayout layout) {
        mContext = builder.mFragment.requireContext();
        mLayout = layout;
        mDecorView = builder.mFragment.requireActivity().getWindow().getDecorView();
        mKeyboardListeners = builder.mKeyboardListeners;
        mPanelListeners = builder.mPanelListeners;
        mContentScrollOutside = builder.mContentScrollOutside;
        mMinKeyboardHeight = builder.mMinKeyboardHeight;
        mLogTrack = builder.mLogTrack;
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        builder.mFragment.getViewLifecycleOwner().getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            }
        });
        layout.bindHelper(this);
    }

    public boolean isKeyboardState() {
        return mState == STATE_KEYBOARD;
    }

    public boolean isPanelState() {
        return mState == STATE_PANEL;
    }

    public boolean isPanelState(IPanelView panel) {
        return mState == STATE_PANEL && mPanel == panel;
    }

    /** Closes the keyboard and any panel. */
    public void resetState() {
        View edit = focusedEditView();
        if (edit != null) PanelUtil.hideKeyboard(mContext, edit);
        hidePanel();
        setState(STATE_NONE, null);
    }

    /** Closes any panel and opens the keyboard on the content's edit view (or the focused view). */
    public void toKeyboardState() {
        hidePanel();
        View edit = focusedEditView();
        if (edit != null) PanelUtil.showKeyboard(mContext, edit);
        setState(STATE_KEYBOARD, null);
    }

    /** Closes the keyboard and opens the given panel at the keyboard's height. */
    public void toPanelState(IPanelView panel) {
        View edit = focusedEditView();
        if (edit != null) PanelUtil.hideKeyboard(mContext, edit);
        PanelContainer container = mLayout.getPanelContainer();
        if (container == null) return;
        int height = PanelUtil.getKeyBoardHeight(mContext);
        container.showPanel(panel, height);
        mLayout.onPanelHeightChanged(height, mContentScrollOutside);
        int width = container.getWidth() > 0 ? container.getWidth() : mLayout.getWidth();
        setState(STATE_PANEL, panel);
        if (width != mPanelWidth || height != mPanelHeight) {
            boolean portrait = mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
            for (OnPanelChangeListener l : mPanelListeners) {
                l.onPanelSizeChange(panel, portrait, mPanelWidth, mPanelHeight, width, height);
            }
            mPanelWidth = width;
            mPanelHeight = height;
        }
    }

    private void hidePanel() {
        PanelContainer container = mLayout.getPanelContainer();
        if (container != null) container.hidePanels();
        mLayout.onPanelHeightChanged(0, mContentScrollOutside);
    }

    private View focusedEditView() {
        View content = mLayout.getContentContainer();
        View edit = null;
        if (content instanceof LinearContentContainer) edit = ((LinearContentContainer) content).getEditView();
        else if (content instanceof FrameContentContainer) edit = ((FrameContentContainer) content).getEditView();
        else if (content instanceof RelativeContentContainer) edit = ((RelativeContentContainer) content).getEditView();
        View focused = mLayout.findFocus();
        if (focused != null) return focused;
        return edit != null ? edit : mLayout;
    }

    private void setState(int state, IPanelView panel) {
        if (state == mState && panel == mPanel) return;
        mState = state;
        mPanel = panel;
        if (mLogTrack) Log.d(TAG, "state " + state + (panel != null ? " panel " + panel : ""));
        for (OnPanelChangeListener l : mPanelListeners) {
            if (state == STATE_KEYBOARD) l.onKeyboard();
            else if (state == STATE_PANEL) l.onPanel(panel);
            else l.onNone();
        }
    }

    private void checkKeyboard() {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(mDecorView);
        if (insets == null) return;
        int ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        int nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        int height = Math.max(0, ime - nav);
        boolean visible = insets.isVisible(WindowInsetsCompat.Type.ime()) && height >= mMinKeyboardHeight;
        if (visible == mKeyboardVisible && (!visible || height == mKeyboardHeight)) return;
        mKeyboardVisible = visible;
        mKeyboardHeight = visible ? height : 0;
        if (visible) PanelUtil.setKeyBoardHeight(mContext, height);
        if (mLogTrack) Log.d(TAG, "keyboard " + visible + " " + height);
        for (OnKeyboardStateListener l : mKeyboardListeners) {
            l.onKeyboardChange(visible, mKeyboardHeight);
        }
        if (visible) {
            if (mState == STATE_PANEL) hidePanel();
            setState(STATE_KEYBOARD, null);
        } else if (mState == STATE_KEYBOARD) {
            setState(STATE_NONE, null);
        }
    }

    public static class Builder {
        private final Fragment mFragment;
        private final List<OnKeyboardStateListener> mKeyboardListeners = new ArrayList<>();
        private final List<OnPanelChangeListener> mPanelListeners = new ArrayList<>();
        private boolean mContentScrollOutside = true;
        private int mMinKeyboardHeight;
        private boolean mLogTrack;

        public Builder(Fragment fragment) {
            mFragment = fragment;
        }

        public Builder contentScrollOutsideEnable(boolean enable) {
            mContentScrollOutside = enable;
            return this;
        }

        public Builder addKeyboardStateListener(OnKeyboardStateListener listener) {
            if (listener != null) mKeyboardListeners.add(listener);
            return this;
        }

        public Builder addPanelChangeListener(OnPanelChangeListener listener) {
            if (listener != null) mPanelListeners.add(listener);
            return this;
        }

        /** Inset heights below this (in px) are not taken for a keyboard. */
        public Builder setMinLimitOpenKeyboardHeight(int height) {
            mMinKeyboardHeight = height;
            return this;
        }

        public Builder logTrack(boolean log) {
            mLogTrack = log;
            return this;
        }

        /** Binds to the first PanelSwitchLayout in the fragment's view. */
        public PanelSwitchHelper build() {
            View root = mFragment.requireView();
            PanelSwitchLayout layout = find(root);
            if (layout == null) {
                throw new IllegalStateException("no PanelSwitchLayout in the view of " + mFragment);
            }
            return new PanelSwitchHelper(this, layout);
        }

        private static PanelSwitchLayout find(View view) {
            if (view instanceof PanelSwitchLayout) return (PanelSwitchLayout) view;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    PanelSwitchLayout found = find(group.getChildAt(i));
                    if (found != null) return found;
                }
            }
            return null;
        }
    }
}
