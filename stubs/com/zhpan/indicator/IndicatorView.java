// Stand-in for viewpagerindicator (com.zhpan.indicator.IndicatorView): a row of sliders, one per
// page of a ViewPager or ViewPager2, with the current page's slider in the checked colour; in the
// smooth and worm modes the checked slider follows the scroll.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.enums.IndicatorStyle;

public class IndicatorView extends View {
    private static final int MODE_NORMAL = 0;
    private static final int MODE_WORM = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mNormalColor = 0xFFCCCCCC;
    private int mCheckedColor = 0xFF666666;
    private float mSliderWidth;
    private float mSliderHeight;
    private float mGap;
    private int mSlideMode = MODE_NORMAL;
    private int mStyle = IndicatorStyle.ROUND_RECT;
    private int mPageCount;
    private int mCurrent;
    private float mOffset;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        mSliderWidth = 8 * dp;
        mSliderHeight = 8 * dp;
        mGap = 6 * dp;
    }

    public void setSliderColor(int normalColor, int checkedColor) {
        mNormalColor = normalColor;
        mCheckedColor = checkedColor;
        invalidate();
    }

    public void setSliderWidth(float width) {
        mSliderWidth = width;
        requestLayout();
    }

    public void setSliderWidth(int width) {
        setSliderWidth((float) width);
    }

    public void setSliderHeight(float height) {
        mSliderHeight = height;
        requestLayout();
    }

    public void setSliderHeight(int height) {
        setSliderHeight((float) height);
    }

    public void setSlideMode(int slideMode) {
        mSlideMode = slideMode;
        invalidate();
    }

    public void setIndicatorStyle(int style) {
        mStyle = style;
        requestLayout();
    }

    private void onPage(int position, float offset, int count) {
        mPageCount = count;
        mCurrent = position;
        mOffset = offset;
        requestLayout();
        invalidate();
    }

    public void setupWithViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                onPage(position, positionOffset, pager.getAdapter() != null ? pager.getAdapter().getCount() : 0);
            }

            @Override
            public void onPageSelected(int position) {
                onPage(position, 0f, pager.getAdapter() != null ? pager.getAdapter().getCount() : 0);
            }
        });
        onPage(pager.getCurrentItem(), 0f, pager.getAdapter() != null ? pager.getAdapter().getCount() : 0);
    }

    public void setupWithViewPager(ViewPager2 pager) {
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                onPage(position, positionOffset, pager.getAdapter() != null ? pager.getAdapter().getItemCount() : 0);
            }

            @Override
            public void onPageSelected(int position) {
                onPage(position, 0f, pager.getAdapter() != null ? pager.getAdapter().getItemCount() : 0);
            }
        });
        onPage(pager.getCurrentItem(), 0f, pager.getAdapter() != null ? pager.getAdapter().getItemCount() : 0);
    }

    private float itemHeight() {
        return mStyle == IndicatorStyle.CIRCLE ? mSliderWidth : mSliderHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mPageCount * mSliderWidth + Math.max(0, mPageCount - 1) * mGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) itemHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPageCount <= 1) return;
        float top = (getHeight() - itemHeight()) / 2f;
        float left0 = (getWidth() - (mPageCount * mSliderWidth + (mPageCount - 1) * mGap)) / 2f;
        float step = mSliderWidth + mGap;
        mPaint.setColor(mNormalColor);
        for (int i = 0; i < mPageCount; i++) {
            drawSlider(canvas, left0 + i * step, top, mSliderWidth);
        }
        mPaint.setColor(mCheckedColor);
        float left = left0 + mCurrent * step;
        if (mSlideMode == MODE_NORMAL) {
            drawSlider(canvas, left, top, mSliderWidth);
        } else if (mSlideMode == MODE_WORM) {
            // the slider stretches towards the next page in the first half, then catches up
            float stretch = mOffset < 0.5f ? mOffset * 2 * step : step;
            float start = mOffset < 0.5f ? left : left + (mOffset - 0.5f) * 2 * step;
            drawSlider(canvas, start, top, mSliderWidth + stretch - (start - left));
        } else {
            drawSlider(canvas, left + mOffset * step, top, mSliderWidth);
        }
    }

    private void drawSlider(Canvas canvas, float left, float top, float width) {
        float h = itemHeight();
        if (mStyle == IndicatorStyle.CIRCLE && width == mSliderWidth) {
            canvas.drawCircle(left + width / 2f, top + h / 2f, width / 2f, mPaint);
            return;
        }
        mRect.set(left, top, left + width, top + h);
        if (mStyle == IndicatorStyle.DASH) {
            canvas.drawRect(mRect, mPaint);
        } else {
            canvas.drawRoundRect(mRect, h / 2f, h / 2f, mPaint);
        }
    }
}
