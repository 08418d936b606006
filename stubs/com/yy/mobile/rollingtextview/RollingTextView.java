// Stand-in for RollingText (com.yy.mobile.rollingtextview.RollingTextView): a text view whose
// characters roll, column by column, from the old text to the new one through the character orders
// given to it, as its char strategy decides (android:textSize and android:textColor from layouts).
package com.yy.mobile.rollingtextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.yy.mobile.rollingtextview.strategy.CharOrderStrategy;
import com.yy.mobile.rollingtextview.strategy.Direction;
import com.yy.mobile.rollingtextview.strategy.SimpleCharOrderStrategy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Pair;

public class RollingTextView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Collection<Character>> mCharPool = new ArrayList<>();
    private List<Pair<List<Character>, Direction>> mColumns = new ArrayList<>();
    private float mProgress = 1f;
    private ValueAnimator mAnimator;
    private CharSequence mText = "";
    private long mAnimationDuration = 750L;
    private Interpolator mInterpolator = new LinearInterpolator();
    private CharOrderStrategy mStrategy = new SimpleCharOrderStrategy() {
    };

    public RollingTextView(Context context) {
        this(context, null);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor}, defStyleAttr, 0);
        try {
            mPaint.setTextSize(a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
            mPaint.setColor(a.getColor(1, Color.BLACK));
        } finally {
            a.recycle();
        }
    }

    public long getAnimationDuration() {
        return mAnimationDuration;
    }

    public void setAnimationDuration(long duration) {
        mAnimationDuration = duration;
    }

    public Interpolator getAnimationInterpolator() {
        return mInterpolator;
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    /** Adds an order the characters may roll through, e.g. "0123456789". */
    public void addCharOrder(CharSequence order) {
        List<Character> chars = new ArrayList<>();
        for (int i = 0; i < order.length(); i++) chars.add(order.charAt(i));
        mCharPool.add(chars);
    }

    public void setCharStrategy(CharOrderStrategy strategy) {
        mStrategy = strategy;
    }

    public CharSequence getText() {
        return mText;
    }

    public void setText(CharSequence text, boolean animate) {
        CharSequence source = mText;
        mText = text;
        int length = Math.max(source.length(), text.length());
        List<Pair<List<Character>, Direction>> columns = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            columns.add(mStrategy.findCharOrder(source, text, i, mCharPool));
        }
        mColumns = columns;
        if (mAnimator != null) mAnimator.cancel();
        if (animate && length > 0) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(mAnimationDuration);
            mAnimator.setInterpolator(mInterpolator);
            mAnimator.addUpdateListener(a -> {
                mProgress = (float) a.getAnimatedValue();
                requestLayout();
                invalidate();
            });
            mProgress = 0f;
            mAnimator.start();
        } else {
            mProgress = 1f;
            requestLayout();
            invalidate();
        }
    }

    private float charWidth(char c) {
        return c == CharOrderStrategy.EMPTY ? 0f : mPaint.measureText(String.valueOf(c));
    }

    /** Index of the character a column stands at, and how far it is rolled towards the next one. */
    private float position(List<Character> chars) {
        return mProgress * (chars.size() - 1);
    }

    private float columnWidth(List<Character> chars) {
        float p = position(chars);
        int low = (int) Math.floor(p), high = Math.min(chars.size() - 1, (int) Math.ceil(p));
        float f = p - low;
        return charWidth(chars.get(low)) * (1 - f) + charWidth(chars.get(high)) * f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float width = getPaddingLeft() + getPaddingRight();
        for (Pair<List<Character>, Direction> column : mColumns) width += columnWidth(column.getFirst());
        float height = fm.bottom - fm.top + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize((int) Math.ceil(width), widthMeasureSpec),
                resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float lineHeight = fm.bottom - fm.top;
        float baseline = getPaddingTop() - fm.top;
        float x = getPaddingLeft();
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        for (Pair<List<Character>, Direction> column : mColumns) {
            List<Character> chars = column.getFirst();
            float p = position(chars);
            int low = (int) Math.floor(p), high = Math.min(chars.size() - 1, (int) Math.ceil(p));
            float f = p - low;
            int sign = column.getSecond() == Direction.SCROLL_DOWN ? -1 : 1;
            char current = chars.get(low), next = chars.get(high);
            if (current != CharOrderStrategy.EMPTY) {
                canvas.drawText(String.valueOf(current), x, baseline + sign * f * lineHeight, mPaint);
            }
            if (f > 0f && next != CharOrderStrategy.EMPTY) {
                canvas.drawText(String.valueOf(next), x, baseline + sign * (f - 1) * lineHeight, mPaint);
            }
            x += columnWidth(chars);
        }
        canvas.restore();
    }
}
