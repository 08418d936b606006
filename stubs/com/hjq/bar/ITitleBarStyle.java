// Stand-in for TitleBar (com.hjq.bar.ITitleBarStyle): what a TitleBar looks like by default (its
// three text views, their colours and sizes, background, back icon and bottom line).
package com.hjq.bar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public interface ITitleBarStyle {
    TextView newTitleView(Context context);

    TextView newLeftView(Context context);

    TextView newRightView(Context context);

    Drawable getTitleBarBackground(Context context);

    Drawable getBackButtonDrawable(Context context);

    ColorStateList getLeftTitleColor(Context context);

    ColorStateList getTitleColor(Context context);

    ColorStateList getRightTitleColor(Context context);

    float getLeftTitleSize(Context context);

    float getTitleSize(Context context);

    float getRightTitleSize(Context context);

    int getTitleBarHeight(Context context);

    int getChildHorizontalPadding(Context context);

    Drawable getLineDrawable(Context context);

    int getLineSize(Context context);
}
