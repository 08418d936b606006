/*
 * An image span that centres its drawable vertically on the text line: getSize reshapes the line
 * metrics around the drawable and draw shifts the drawable to the text's midpoint.
 */
package com.next.space.cflow.editor.ui.widget.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * 居中的ImageSpan
 */
public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(@NonNull Drawable b) {
        super(b);
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {

        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHalfHeight = (rect.bottom - rect.top) / 2;
            // Example: font top -40, bottom 10 and a 40px drawable give half 20 and offset 12, so
            // ascent becomes -32 and bottom 8, and the line grows more upward than downward.
            int fontOffset = fontHeight / 4;

            fm.ascent = -(drHalfHeight + fontOffset);
            fm.top    = fm.ascent;
            fm.bottom = drHalfHeight - fontOffset;
            fm.descent = fm.bottom;
        }

        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end,
                     float x, int top, int y, int bottom,
                     @NonNull Paint paint) {

        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The result is twice the drawable's top. For example, y 100, ascent -37, descent 9 and
        // bounds bottom 40 give 132, so trans is 66 and the centre lands at 86, the midpoint of
        // ascent and descent.
        int height = fm.descent+y + y + fm.ascent-b.getBounds().bottom;
        int trans = (int) (height * 0.5f);

        canvas.save();
        canvas.translate(x, trans);
        b.draw(canvas);
        canvas.restore();
    }
}
