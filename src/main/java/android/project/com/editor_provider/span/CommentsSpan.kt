/*
 * Clickable span for commented text that keeps the block id and segment, sends taps to a
 * SpanClickListener and leaves the text paint as it is.
 */
package android.project.com.editor_provider.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.arch.skin.PropertyInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.resources.R
import skin.support.content.res.SkinCompatResources

/**【评论】Span*/
class CommentsSpan(
    var blockId: String?,
    var segmentDTO: SegmentDTO?,
    val spanClick: SpanClickListener?,
) : ClickableSpan() {

    companion object {
        val baseColor: Int by PropertyInSkin {
            SkinCompatResources.getColor(
                getDefaultSkinContext(),
                R.color.yellow_1
            )
        }

        /**
         * lazy reads baseColor once, on first access, and keeps that value from then on.
         */
        val underLineColor: Int by lazy { baseColor }

        val singleBackground: Int by PropertyInSkin {
            SkinCompatResources.getColor(
                getDefaultSkinContext(),
                R.color.yellow_3
            )
        }

        val multiBackground: Int by PropertyInSkin {
            SkinCompatResources.getColor(
                getDefaultSkinContext(),
                R.color.yellow_2
            )
        }
    }

    override fun onClick(widget: View) {
        // Taps on a span with no segment are ignored, a null blockId is sent as an empty string,
        // and the listener's result is not used.
        segmentDTO?.let { segmentDTO ->
            spanClick?.onSpanClick(
                widget,
                blockId ?: "",
                segmentDTO = segmentDTO,
                displayStyle = this
            )
        }
    }

    override fun updateDrawState(ds: TextPaint) {}

    /**
     * Size of the unresolved discussion list, or 1 when the segment or that list is null.
     */
    val discussionCount: Int
        get() = Math.max(segmentDTO?._notResolvedDiscussions?.size ?: 1, 0)
}
