// Part of the skin-support stand-in (the CardView that SkinCardViewInflater makes): a CardView
// whose app:cardBackgroundColor resource follows the skin.
package skin.support.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatCardView extends CardView implements SkinCompatSupportable {
    private int mBackgroundColorResId;

    public SkinCompatCardView(Context context) {
        this(context, null);
    }

    public SkinCompatCardView(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.cardview.R.attr.cardViewStyle);
    }

    public SkinCompatCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs,
                androidx.cardview.R.styleable.CardView, defStyleAttr, androidx.cardview.R.style.CardView);
        try {
            mBackgroundColorResId = a.getResourceId(androidx.cardview.R.styleable.CardView_cardBackgroundColor, 0);
        } finally {
            a.recycle();
        }
        SkinCompatViews.track(this);
    }

    @Override
    public void applySkin() {
        if (mBackgroundColorResId == 0) return;
        ColorStateList color = SkinCompatResources.getColorStateList(getContext(), mBackgroundColorResId);
        if (color != null) setCardBackgroundColor(color);
    }
}
