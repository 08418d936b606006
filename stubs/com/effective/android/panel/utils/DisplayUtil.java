// Stand-in for PanelSwitchHelper (com.effective.android.panel.utils.DisplayUtil): the height the
// navigation bar takes at the bottom of a window.
package com.effective.android.panel.utils;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int getNavigationBarHeight(Context context, Window window) {
        View decor = window.getDecorView();
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decor);
        if (insets != null) {
            Insets nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            return nav.bottom;
        }
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
