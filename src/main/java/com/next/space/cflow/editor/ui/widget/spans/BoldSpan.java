/*
 * A StyleSpan fixed to bold, used to mark bold text ranges.
 */
package com.next.space.cflow.editor.ui.widget.spans;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/**
 * 用于标识粗体
 */
public class BoldSpan extends StyleSpan{
    public BoldSpan() {
        super(Typeface.BOLD);
    }
}
