// Stand-in for skin-support (skin.support.widget.SkinCompatProgressBarHelper): re-applies a
// ProgressBar's progress and indeterminate drawables from the current skin.
package skin.support.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatProgressBarHelper extends SkinCompatHelper {
    private final ProgressBar mView;
    private int mProgressResId = INVALID_ID;
    private int mIndeterminateResId = INVALID_ID;

    public SkinCompatProgressBarHelper(ProgressBar view) {
        mView = view;
    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = mView.getContext();
        mProgressResId = readResourceId(context, attrs, defStyleAttr, android.R.attr.progressDrawable);
        mIndeterminateResId = readResourceId(context, attrs, defStyleAttr, android.R.attr.indeterminateDrawable);
        applySkin();
    }

    @Override
    public void applySkin() {
        Context context = mView.getContext();
        if (isValid(context, mProgressResId)) {
            Drawable drawable = SkinCompatResources.getDrawable(context, mProgressResId);
            if (drawable != null) {
                Drawable old = mView.getProgressDrawable();
                if (old != null) drawable.setBounds(new Rect(old.getBounds()));
                mView.setProgressDrawable(drawable);
            }
        }
        if (isValid(context, mIndeterminateResId)) {
            Drawable drawable = SkinCompatResources.getDrawable(context, mIndeterminateResId);
            if (drawable != null) {
                Drawable old = mView.getIndeterminateDrawable();
                if (old != null) drawable.setBounds(new Rect(old.getBounds()));
                mView.setIndeterminateDrawable(drawable);
            }
        }
    }
}
