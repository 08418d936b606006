// Stand-in for PanelSwitchHelper (com.effective.android.panel.interfaces.listener.OnKeyboardStateListener):
// told when the soft keyboard opens or closes, with its height.
package com.effective.android.panel.interfaces.listener;

public interface OnKeyboardStateListener {
    void onKeyboardChange(boolean visible, int height);
}
