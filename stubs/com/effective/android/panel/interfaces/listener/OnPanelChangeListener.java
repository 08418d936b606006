// Stand-in for PanelSwitchHelper (com.effective.android.panel.interfaces.listener.OnPanelChangeListener):
// told when the bottom area switches to the keyboard, to a panel, or to nothing.
package com.effective.android.panel.interfaces.listener;

import com.effective.android.panel.view.panel.IPanelView;

public interface OnPanelChangeListener {
    void onKeyboard();

    void onNone();

    void onPanel(IPanelView panel);

    void onPanelSizeChange(IPanelView panel, boolean portrait, int oldWidth, int oldHeight, int width, int height);
}
