/*
 * Foreground colour span that paints text in a colour mapped from its stored one.
 */
package android.project.com.editor_provider.span

import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import com.next.space.block.common.color.BaseColorList

class ForegroundSpan(color: Int) : ForegroundColorSpan(color) {
    override fun updateDrawState(textPaint: TextPaint) {
        super.updateDrawState(textPaint)
        // Replaces the colour super just set with the one BaseColorList gives for foregroundColor.
        textPaint.color = BaseColorList.getTextColor(foregroundColor)
    }
}
