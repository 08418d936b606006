/*
 * A StyleSpan fixed to italic, used to mark italic text ranges.
 */
package com.next.space.cflow.editor.ui.widget.spans;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class ItalicSpan extends StyleSpan {
    public ItalicSpan() {
        super(Typeface.ITALIC);
    }
}
