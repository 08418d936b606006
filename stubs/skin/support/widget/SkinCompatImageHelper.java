// Stand-in for skin-support (skin.support.widget.SkinCompatImageHelper): re-applies an
// ImageView's android:src / app:srcCompat drawable and android:tint from the current skin.
package skin.support.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatImageHelper extends SkinCompatHelper {
    private final ImageView mView;
    private int mSrcResId = INVALID_ID;
    private int mTintResId = INVALID_ID;

    public SkinCompatImageHelper(ImageView view) {
        mView = view;
    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = mView.getContext();
        int compat = readResourceId(context, attrs, defStyleAttr, androidx.appcompat.R.attr.srcCompat);
        mSrcResId = compat != INVALID_ID ? compat : readResourceId(context, attrs, defStyleAttr, android.R.attr.src);
        mTintResId = readResourceId(context, attrs, defStyleAttr, android.R.attr.tint);
        applySkin();
    }

    public void setImageResource(int resId) {
        mSrcResId = resId;
        applySkin();
    }

    @Override
    public void applySkin() {
        Context context = mView.getContext();
        if (isValid(context, mSrcResId)) {
            Drawable drawable = SkinCompatResources.getDrawable(context, mSrcResId);
            if (drawable != null) mView.setImageDrawable(drawable);
        }
        if (isValid(context, mTintResId)) {
            ColorStateList tint = SkinCompatResources.getColorStateList(context, mTintResId);
            if (tint != null) mView.setImageTintList(tint);
        }
    }
}
