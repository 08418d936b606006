/*
 * Metric-affecting span that holds an underline colour, width, vertical offset and optional path
 * effect, but does not change how the text is measured or drawn.
 */
package android.project.com.editor_provider.span

import android.graphics.PathEffect
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.resources.R
import com.zenrorel.utils.dp
import skin.support.content.res.SkinCompatResources

/**
 * The default colour is read from the skin context when the span is built, and the default width
 * is 1dp.
 */
open class UnderlineSpaceSpan(
    val underLineColor: Int = SkinCompatResources.getColor(getDefaultSkinContext(), R.color.divider_color_1),
    val underLineWidth: Float = 1f.dp,
    val verticalOffset: Int = 0,
    val pathEffect: PathEffect? = null,
) : MetricAffectingSpan() {

    /**
     * Empty, so text measurement stays as it is.
     */
    override fun updateMeasureState(textPaint: TextPaint) {
    }

    override fun updateDrawState(tp: TextPaint) {
    }
}
