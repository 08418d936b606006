// Stand-in for skin-support's design module (skin.support.design.app.SkinMaterialViewInflater):
// makes the material-design containers that layouts name (app bar, tabs, bottom navigation,
// navigation drawer, coordinator) and keeps their background following the skin.
package skin.support.design.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import skin.support.app.SkinLayoutInflater;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatViews;

public class SkinMaterialViewInflater implements SkinLayoutInflater {
    private static final Set<String> NAMES = new HashSet<>(Arrays.asList(
            "com.google.android.material.appbar.AppBarLayout",
            "com.google.android.material.tabs.TabLayout",
            "com.google.android.material.bottomnavigation.BottomNavigationView",
            "com.google.android.material.navigation.NavigationView",
            "androidx.coordinatorlayout.widget.CoordinatorLayout"));

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        if (!NAMES.contains(name)) return null;
        View view;
        try {
            view = LayoutInflater.from(context).createView(name, null, attrs);
        } catch (Exception e) {
            return null;
        }
        if (view == null) return null;
        SkinCompatBackgroundHelper helper = new SkinCompatBackgroundHelper(view);
        helper.loadFromAttributes(attrs, 0);
        SkinCompatViews.track(view, helper);
        return view;
    }
}
