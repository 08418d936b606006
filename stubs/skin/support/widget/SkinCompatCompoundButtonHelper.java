// Stand-in for skin-support (skin.support.widget.SkinCompatCompoundButtonHelper): re-applies a
// CompoundButton's button drawable (android:button / app:buttonCompat) and android:buttonTint
// from the current skin.
package skin.support.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatCompoundButtonHelper extends SkinCompatHelper {
    private final CompoundButton mView;
    private int mButtonResId = INVALID_ID;
    private int mButtonTintResId = INVALID_ID;

    public SkinCompatCompoundButtonHelper(CompoundButton view) {
        mView = view;
    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = mView.getContext();
        int compat = readResourceId(context, attrs, defStyleAttr, androidx.appcompat.R.attr.buttonCompat);
        mButtonResId = compat != INVALID_ID ? compat : readResourceId(context, attrs, defStyleAttr, android.R.attr.button);
        mButtonTintResId = readResourceId(context, attrs, defStyleAttr, android.R.attr.buttonTint);
        applySkin();
    }

    public void setButtonDrawable(int resId) {
        mButtonResId = resId;
        applySkin();
    }

    @Override
    public void applySkin() {
        Context context = mView.getContext();
        if (isValid(context, mButtonResId)) {
            Drawable drawable = SkinCompatResources.getDrawable(context, mButtonResId);
            if (drawable != null) mView.setButtonDrawable(drawable);
        }
        if (isValid(context, mButtonTintResId)) {
            ColorStateList tint = SkinCompatResources.getColorStateList(context, mButtonTintResId);
            if (tint != null) mView.setButtonTintList(tint);
        }
    }
}
