// Stand-in for skin-support (skin.support.content.res.SkinCompatThemeUtils): reads a colour (or
// colour list) that the context's theme gives to an attribute, through the current skin.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;

public final class SkinCompatThemeUtils {
    private SkinCompatThemeUtils() {
    }

    public static int getThemeAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.resourceId != 0) {
            return SkinCompatResources.getColor(context, value.resourceId);
        }
        return value.data;
    }

    public static ColorStateList getThemeAttrColorStateList(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return null;
        }
        if (value.resourceId != 0) {
            return SkinCompatResources.getColorStateList(context, value.resourceId);
        }
        return ColorStateList.valueOf(value.data);
    }
}
