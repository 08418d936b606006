// Part of the Android-PickerView stand-in: one wheel column. It draws the visible rows with the
// selected row in the centre colour and the others in the outer colour (fading towards the edges
// when alpha gradient is on), scrolls by dragging and flinging, snaps to a row, and can wrap.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private List<String> mItems = new ArrayList<>();
    private int mVisibleCount = 5;
    private float mLineSpacing = 2.0f;
    private int mColorCenter = 0xFF2A2A2A;
    private int mColorOut = 0xFFA8A8A8;
    private boolean mAlphaGradient;
    private boolean mCyclic;
    private float mOffset; // scroll offset in px; row i is centred when mOffset == i * itemHeight
    private float mLastY;
    private VelocityTracker mVelocity;
    private OnItemSelectedListener mListener;
    private int mSelected;

    public WheelView(Context context) {
        super(context);
        mScroller = new OverScroller(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
        mLinePaint.setStrokeWidth(1f);
    }

    public void setTextSize(float sp) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setColors(int center, int out) {
        mColorCenter = center;
        mColorOut = out;
        mLinePaint.setColor(out);
        invalidate();
    }

    public void setStyle(int visibleCount, float lineSpacing, boolean alphaGradient, boolean cyclic) {
        mVisibleCount = Math.max(3, visibleCount | 1);
        mLineSpacing = lineSpacing;
        mAlphaGradient = alphaGradient;
        mCyclic = cyclic;
        requestLayout();
    }

    public void setItems(List<String> items) {
        mItems = new ArrayList<>(items);
        setCurrentItem(Math.min(mSelected, Math.max(0, mItems.size() - 1)));
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setCurrentItem(int index) {
        mScroller.forceFinished(true);
        mSelected = Math.max(0, Math.min(index, Math.max(0, mItems.size() - 1)));
        mOffset = mSelected * itemHeight();
        invalidate();
    }

    public int getCurrentItem() {
        return mSelected;
    }

    private float itemHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return (fm.descent - fm.ascent) * mLineSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * mVisibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mItems.size();
        if (count == 0) return;
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        int first = (int) Math.floor(mOffset / h) - mVisibleCount / 2 - 1;
        int last = first + mVisibleCount + 2;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (mCyclic) index = ((i % count) + count) % count;
            else if (i < 0 || i >= count) continue;
            float y = centerY + i * h - mOffset;
            float distance = Math.abs(y - centerY) / (getHeight() / 2f);
            boolean center = Math.abs(y - centerY) < h / 2f;
            mPaint.setColor(center ? mColorCenter : mColorOut);
            if (mAlphaGradient && !center) {
                mPaint.setAlpha((int) (255 * Math.max(0f, 1f - distance)));
            }
            canvas.drawText(mItems.get(index), getWidth() / 2f, y + baselineShift, mPaint);
        }
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, mLinePaint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocity == null) mVelocity = VelocityTracker.obtain();
        mVelocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset = clamp(mOffset + mLastY - event.getY());
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocity.computeCurrentVelocity(1000);
                int vy = (int) mVelocity.getYVelocity();
                mVelocity.recycle();
                mVelocity = null;
                float h = itemHeight();
                float target = mOffset - vy * 0.3f;
                target = clamp(Math.round(target / h) * h);
                mScroller.startScroll(0, (int) mOffset, 0, (int) (target - mOffset), 300);
                postInvalidateOnAnimation();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private float clamp(float offset) {
        if (mCyclic || mItems.isEmpty()) return offset;
        return Math.max(0, Math.min(offset, (mItems.size() - 1) * itemHeight()));
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrY();
            postInvalidateOnAnimation();
            if (mScroller.isFinished()) settle();
        } else if (mScroller.isFinished() && mVelocity == null) {
            settle();
        }
    }

    private void settle() {
        int count = mItems.size();
        if (count == 0) return;
        int row = Math.round(mOffset / itemHeight());
        mOffset = row * itemHeight();
        int index = mCyclic ? ((row % count) + count) % count : Math.max(0, Math.min(row, count - 1));
        if (index != mSelected) {
            mSelected = index;
            if (mListener != null) mListener.onItemSelected(index);
        }
    }
}
