// Stand-in for PanelSwitchHelper (com.effective.android.panel.utils.PanelUtil): shows and hides
// the soft keyboard, and gives the keyboard height last measured by a PanelSwitchHelper (kept in
// SharedPreferences), or a default of 5/12 of the screen height before any was measured.
package com.effective.android.panel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class PanelUtil {
    private static final String PREFS = "panel_switch_helper";
    private static final String KEY_HEIGHT_PORTRAIT = "keyboard_height_portrait";
    private static final String KEY_HEIGHT_LANDSCAPE = "keyboard_height_landscape";

    private PanelUtil() {
    }

    public static boolean showKeyboard(Context context, View view) {
        if (context == null || view == null) return false;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.showSoftInput(view, 0);
    }

    public static boolean hideKeyboard(Context context, View view) {
        if (context == null || view == null) return false;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int getKeyBoardHeight(Context context) {
        if (context == null) return 0;
        int stored = prefs(context).getInt(isPortrait(context) ? KEY_HEIGHT_PORTRAIT : KEY_HEIGHT_LANDSCAPE, 0);
        if (stored > 0) return stored;
        return context.getResources().getDisplayMetrics().heightPixels * 5 / 12;
    }

    /** Saves a measured keyboard height for the current orientation. */
    public static void setKeyBoardHeight(Context context, int height) {
        if (context == null || height <= 0) return;
        prefs(context).edit()
                .putInt(isPortrait(context) ? KEY_HEIGHT_PORTRAIT : KEY_HEIGHT_LANDSCAPE, height)
                .apply();
    }

    static boolean isPortrait(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels
                >= context.getResources().getDisplayMetrics().widthPixels;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
