// Stand-in for TitleBar (com.hjq.bar.style.LightBarStyle): the light default look of a TitleBar,
// white bar with dark texts, a back arrow and a thin grey line.
package com.hjq.bar.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.hjq.bar.ITitleBarStyle;

public class LightBarStyle implements ITitleBarStyle {

    protected static float dp(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    protected static float sp(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public TextView newTitleView(Context context) {
        return new TextView(context);
    }

    @Override
    public TextView newLeftView(Context context) {
        return new TextView(context);
    }

    @Override
    public TextView newRightView(Context context) {
        return new TextView(context);
    }

    @Override
    public Drawable getTitleBarBackground(Context context) {
        return new ColorDrawable(0xFFFFFFFF);
    }

    /** A back arrow ("<") drawn in the left title's colour. */
    @Override
    public Drawable getBackButtonDrawable(Context context) {
        final int size = (int) dp(context, 20);
        final int color = getLeftTitleColor(context).getDefaultColor();
        return new Drawable() {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(size / 10f);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(color);
                setBounds(0, 0, size, size);
            }

            @Override
            public void draw(Canvas canvas) {
                float w = getBounds().width(), h = getBounds().height();
                float l = getBounds().left, t = getBounds().top;
                canvas.drawLine(l + w * 0.65f, t + h * 0.2f, l + w * 0.35f, t + h * 0.5f, paint);
                canvas.drawLine(l + w * 0.35f, t + h * 0.5f, l + w * 0.65f, t + h * 0.8f, paint);
            }

            @Override
            public int getIntrinsicWidth() {
                return size;
            }

            @Override
            public int getIntrinsicHeight() {
                return size;
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
    }

    @Override
    public ColorStateList getLeftTitleColor(Context context) {
        return ColorStateList.valueOf(0xCC000000);
    }

    @Override
    public ColorStateList getTitleColor(Context context) {
        return ColorStateList.valueOf(0xEE000000);
    }

    @Override
    public ColorStateList getRightTitleColor(Context context) {
        return ColorStateList.valueOf(0xA5000000);
    }

    @Override
    public float getLeftTitleSize(Context context) {
        return sp(context, 15);
    }

    @Override
    public float getTitleSize(Context context) {
        return sp(context, 16);
    }

    @Override
    public float getRightTitleSize(Context context) {
        return sp(context, 15);
    }

    @Override
    public int getTitleBarHeight(Context context) {
        return (int) dp(context, 48);
    }

    @Override
    public int getChildHorizontalPadding(Context context) {
        return (int) dp(context, 12);
    }

    @Override
    public Drawable getLineDrawable(Context context) {
        return new ColorDrawable(0xFFECECEC);
    }

    @Override
    public int getLineSize(Context context) {
        return Math.max(1, (int) dp(context, 0.5f));
    }
}
