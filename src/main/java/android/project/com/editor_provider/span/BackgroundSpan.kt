/*
 * Background colour span whose paint hook is empty, so it changes nothing itself.
 */
package android.project.com.editor_provider.span

import android.text.TextPaint
import android.text.style.BackgroundColorSpan

open class BackgroundSpan(backgroundColor: Int):BackgroundColorSpan(backgroundColor) {
    override fun updateDrawState(textPaint: TextPaint) {
    }
}
