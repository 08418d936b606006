/*
 * Styles inline code. Text is scaled (0.8 by default), measured and drawn in a monospace font with
 * slight letter spacing, and shifted 1.5dp up. It is recoloured only while it still has the
 * default block text colour, and the span exposes a corner radius and background colour for
 * RectBgSpan. Colours and sizes are read once at construction, so a span keeps the skin colours
 * that were in force when it was created.
 */
package com.next.space.cflow.editor.ui.widget.spans;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.next.space.block.common.color.BaseColorList;
import com.next.space.cflow.arch.commons.AppConstants;
import com.next.space.cflow.arch.skin.SkinModeKt;
import com.next.space.cflow.arch.span.RectBgSpan;
import com.next.space.cflow.resources.R;
import com.zenrorel.arch.XXF;
import com.zenrorel.utils.DensityUtil;

import skin.support.content.res.SkinCompatResources;

/**
 * 代码行内样式
 */
public class CodeLineTextSpan extends RelativeSizeSpan implements RectBgSpan {

    Typeface courierNew = ResourcesCompat.getFont(XXF.getApplication(), R.font.jet_brains_mono_nl_regular);
    private final int mTextColor;
    private final int sourceColor;
    private final int baselineShift;
    private final float radius;
    private final int backgroundColor;

    public CodeLineTextSpan() {
        this(0.8F);
    }

    public CodeLineTextSpan(float proportion) {
        super(proportion);
        Context context = SkinModeKt.getDefaultSkinContext();
        mTextColor = SkinCompatResources.getColor(context, R.color.main_color_R1);
        sourceColor = BaseColorList.INSTANCE.getTextColor(AppConstants.INSTANCE.getBLOCK_DEFAULT_TEXT_COLOR());
        baselineShift =  -DensityUtil.dip2px(1.5f);
        radius = DensityUtil.dip2px(2.0f);
        backgroundColor = SkinCompatResources.getColor(context, R.color.bg_color_1);

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Only the default text colour is swapped, so a colour the user applied to the code keeps
        // showing.
        if (ds.getColor() == sourceColor) {
            ds.setColor(mTextColor);
        }
        int style = 0;
        try {
            style = ds.getTypeface().getStyle();
        } catch (Exception e){}
        ds.setTypeface(Typeface.create(courierNew, style));
        ds.setLetterSpacing(0.01F);
        ds.baselineShift = baselineShift;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // This must mirror the font and spacing set in updateDrawState, or the measured widths
        // would not match the drawn text.
        paint.setTypeface(Typeface.create(courierNew, paint.getTypeface() == null ? 0 : paint.getTypeface().getStyle()));
        paint.setLetterSpacing(0.01F);
        super.updateMeasureState(paint);
    }

    @Override
    public float getRadius() {
        return radius;
    }

    @Override
    public int getColor() {
        return backgroundColor;
    }

    @Nullable
    @Override
    public Integer verticalPadding() {
        return null;
    }
}
