// Stand-in for skin-support (skin.support.widget.SkinCompatSeekBarHelper): re-applies a SeekBar's
// thumb, as well as its progress drawables, from the current skin.
package skin.support.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatSeekBarHelper extends SkinCompatProgressBarHelper {
    private final SeekBar mView;
    private int mThumbResId = INVALID_ID;

    public SkinCompatSeekBarHelper(SeekBar view) {
        super(view);
        mView = view;
    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        mThumbResId = readResourceId(mView.getContext(), attrs, defStyleAttr, android.R.attr.thumb);
        super.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        Context context = mView.getContext();
        if (isValid(context, mThumbResId)) {
            Drawable drawable = SkinCompatResources.getDrawable(context, mThumbResId);
            if (drawable != null) mView.setThumb(drawable);
        }
    }
}
