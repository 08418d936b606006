// Stand-in for skin-support (skin.support.widget.SkinCompatTextHelperV17): re-applies a
// TextView's text colour, hint colour and compound drawables (left/top/right/bottom and
// start/end) from the current skin.
package skin.support.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatTextHelperV17 extends SkinCompatHelper {
    private final TextView mView;
    private int mTextColorResId = INVALID_ID;
    private int mTextColorHintResId = INVALID_ID;
    private int mDrawableLeftResId = INVALID_ID;
    private int mDrawableTopResId = INVALID_ID;
    private int mDrawableRightResId = INVALID_ID;
    private int mDrawableBottomResId = INVALID_ID;
    private int mDrawableStartResId = INVALID_ID;
    private int mDrawableEndResId = INVALID_ID;

    public SkinCompatTextHelperV17(TextView view) {
        mView = view;
    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = mView.getContext();
        int appearance = readResourceId(context, attrs, defStyleAttr, android.R.attr.textAppearance);
        if (appearance != INVALID_ID) {
            readAppearance(appearance);
        }
        int color = readResourceId(context, attrs, defStyleAttr, android.R.attr.textColor);
        if (color != INVALID_ID) mTextColorResId = color;
        int hint = readResourceId(context, attrs, defStyleAttr, android.R.attr.textColorHint);
        if (hint != INVALID_ID) mTextColorHintResId = hint;
        mDrawableLeftResId = readResourceId(context, attrs, defStyleAttr, android.R.attr.drawableLeft);
        mDrawableTopResId = readResourceId(context, attrs, defStyleAttr, android.R.attr.drawableTop);
        mDrawableRightResId = readResourceId(context, attrs, defStyleAttr, android.R.attr.drawableRight);
        mDrawableBottomResId = readResourceId(context, attrs, defStyleAttr, android.R.attr.drawableBottom);
        mDrawableStartResId = readResourceId(context, attrs, defStyleAttr, android.R.attr.drawableStart);
        mDrawableEndResId = readResourceId(context, attrs, defStyleAttr, android.R.attr.drawableEnd);
        applySkin();
    }

    private void readAppearance(int appearance) {
        TypedArray a = mView.getContext().obtainStyledAttributes(appearance,
                new int[]{android.R.attr.textColor, android.R.attr.textColorHint});
        try {
            mTextColorResId = a.getResourceId(0, mTextColorResId);
            mTextColorHintResId = a.getResourceId(1, mTextColorHintResId);
        } finally {
            a.recycle();
        }
    }

    public void onSetTextAppearance(int resId) {
        readAppearance(resId);
        applySkin();
    }

    public void onSetCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        mDrawableLeftResId = left;
        mDrawableTopResId = top;
        mDrawableRightResId = right;
        mDrawableBottomResId = bottom;
        mDrawableStartResId = INVALID_ID;
        mDrawableEndResId = INVALID_ID;
        applySkin();
    }

    @Override
    public void applySkin() {
        Context context = mView.getContext();
        if (isValid(context, mTextColorResId)) {
            ColorStateList color = SkinCompatResources.getColorStateList(context, mTextColorResId);
            if (color != null) mView.setTextColor(color);
        }
        if (isValid(context, mTextColorHintResId)) {
            ColorStateList hint = SkinCompatResources.getColorStateList(context, mTextColorHintResId);
            if (hint != null) mView.setHintTextColor(hint);
        }
        applyCompoundDrawables(context);
    }

    private void applyCompoundDrawables(Context context) {
        boolean relative = isValid(context, mDrawableStartResId) || isValid(context, mDrawableEndResId);
        boolean absolute = isValid(context, mDrawableLeftResId) || isValid(context, mDrawableRightResId);
        boolean vertical = isValid(context, mDrawableTopResId) || isValid(context, mDrawableBottomResId);
        if (!relative && !absolute && !vertical) return;
        Drawable top = drawable(context, mDrawableTopResId);
        Drawable bottom = drawable(context, mDrawableBottomResId);
        if (relative) {
            Drawable[] current = mView.getCompoundDrawablesRelative();
            Drawable start = isValid(context, mDrawableStartResId) ? drawable(context, mDrawableStartResId) : current[0];
            Drawable end = isValid(context, mDrawableEndResId) ? drawable(context, mDrawableEndResId) : current[2];
            mView.setCompoundDrawablesRelativeWithIntrinsicBounds(start,
                    top != null ? top : current[1], end, bottom != null ? bottom : current[3]);
        } else {
            Drawable[] current = mView.getCompoundDrawables();
            Drawable left = isValid(context, mDrawableLeftResId) ? drawable(context, mDrawableLeftResId) : current[0];
            Drawable right = isValid(context, mDrawableRightResId) ? drawable(context, mDrawableRightResId) : current[2];
            mView.setCompoundDrawablesWithIntrinsicBounds(left,
                    top != null ? top : current[1], right, bottom != null ? bottom : current[3]);
        }
    }

    private static Drawable drawable(Context context, int resId) {
        return isValid(context, resId) ? SkinCompatResources.getDrawable(context, resId) : null;
    }
}
