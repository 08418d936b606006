/*
 * Fades text by setting the paint alpha to alpha times 255, so 0.5 gives 127, and leaves
 * measurement unchanged.
 */
package com.next.space.cflow.editor.ui.widget.spans

import android.project.com.editor_provider.span.IRuntimeSpan
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class TextAlphaSpan(val alpha: Float) : MetricAffectingSpan(),IRuntimeSpan {
    override fun updateDrawState(tp: TextPaint?) {
        tp?.alpha= (alpha*255).toInt()
    }

    override fun updateMeasureState(textPaint: TextPaint) {

    }
}
