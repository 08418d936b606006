// Stand-in for skin-support (skin.support.widget.SkinCompatHelper): remembers which resource a
// view's attribute came from and sets it again from the current skin in applySkin().
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public abstract class SkinCompatHelper {
    protected static final int INVALID_ID = 0;

    public abstract void loadFromAttributes(AttributeSet attrs, int defStyleAttr);

    public abstract void applySkin();

    protected static int checkResourceId(int resId) {
        return resId;
    }

    /** The resource that the attribute names (after theme attributes are resolved), or 0. */
    protected static int readResourceId(Context context, AttributeSet attrs, int defStyleAttr, int attr) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr}, defStyleAttr, 0);
        try {
            return a.getResourceId(0, INVALID_ID);
        } finally {
            a.recycle();
        }
    }

    /** Whether a resource id can be looked up again (0 and framework-less ids cannot). */
    protected static boolean isValid(Context context, int resId) {
        if (resId == INVALID_ID) return false;
        try {
            context.getResources().getResourceTypeName(resId);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
