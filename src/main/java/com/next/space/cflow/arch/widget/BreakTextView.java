/*
 * Rewraps the view's text by inserting explicit line breaks wherever the next character would run
 * past the content width, then shows that text before each measure pass. onMeasure calls
 * autoSplitText, which builds the broken string and uses mapOffsets to move any spans from the
 * original text to their shifted positions.
 */
package com.next.space.cflow.arch.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class BreakTextView extends AppCompatTextView {

    /**
     * When false, onMeasure leaves the text as it is; changed through setAutoSplit.
     */
    private boolean mEnabled = true;

    public BreakTextView(Context context) {
        super(context);
    }

    public BreakTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BreakTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAutoSplit(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //if have width & height
        if (getWidth() > 0 && getHeight() > 0 && mEnabled) {
            // The width comes from getWidth(), so nothing is wrapped until the view already has a
            // laid-out size; an empty result is not set back.
            CharSequence originText = autoSplitText(this);
            if (!TextUtils.isEmpty(originText)) {
                this.setText(originText);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private CharSequence autoSplitText(final TextView tv) {
        final CharSequence rawText = tv.getText();
        final String rawTextString = rawText.toString();
        final Paint tvPaint = tv.getPaint();
        // Room for glyphs: the view width minus left and right padding.
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();

        // Carriage returns are dropped so only '\n' separates lines; split also discards trailing
        // empty strings.
        final String[] rawTextLines = rawTextString.replaceAll("\r", "").split("\n");
        final StringBuilder sbNewText = new StringBuilder();
        for (final String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                sbNewText.append(rawTextLine);
            } else {
                float lineWidth = 0;
                // After a break, cnt is stepped back so the char that overflowed starts the next
                // line; a char wider than the whole width is kept alone on its own line.
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    lineWidth += tvPaint.measureText(String.valueOf(ch));
                    // Example with width 20 and 8-pixel chars, "abcd": a sums to 8, b to 16, c to
                    // 24 so a break goes in and c is retried at 8, d reaches 16, giving "ab\ncd".
                    // The empty-buffer and last-char-is-newline checks keep at least one char per
                    // line.
                    if (lineWidth <= tvWidth || sbNewText.length() == 0
                            || sbNewText.charAt(sbNewText.length() - 1) == '\n') {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        --cnt;
                    }
                }
            }
            // Each source line gets a newline here, so the last one is surplus unless the source
            // itself ended with a newline, which the check below handles.
            sbNewText.append("\n");
        }

        if (!rawTextString.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        SpannableString spannableString = new SpannableString(sbNewText.toString());
        if (rawText instanceof Spanned) {
            // Spans are copied with their offsets moved past the inserted and removed characters.
            final Spanned spanned = (Spanned) rawText;
            final int[] offsets = mapOffsets(rawTextString, spannableString.toString());
            for (Object span : spanned.getSpans(0, rawText.length(), Object.class)) {
                spannableString.setSpan(span, offsets[spanned.getSpanStart(span)],
                        offsets[spanned.getSpanEnd(span)], spanned.getSpanFlags(span));
            }
        }
        return spannableString;
    }

    /**
     * Returns, for each index of src plus its end, the matching index in dst, where dst is src
     * with '\r' removed and extra '\n' inserted. For src "abcd" and dst "ab\ncd" the result is
     * 0,1,3,4,5, so a span over "bc" (1 to 3) becomes 1 to 4 and covers "b\nc".
     */
    private static int[] mapOffsets(String src, String dst) {
        final int[] offsets = new int[src.length() + 1];
        int j = 0;
        for (int i = 0; i < src.length(); ++i) {
            char c = src.charAt(i);
            // Skips inserted breaks that do not match the current char. A '\r' skips nothing and
            // never matches, so it maps to the next kept position without advancing j.
            while (c != '\r' && j < dst.length() && dst.charAt(j) != c && dst.charAt(j) == '\n') {
                ++j;
            }
            offsets[i] = j;
            if (j < dst.length() && dst.charAt(j) == c) {
                ++j;
            }
        }
        // The extra slot maps span ends that reach the end of the source.
        offsets[src.length()] = j;
        return offsets;
    }

}
