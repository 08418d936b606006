/*
 * Callback for taps on spans, given the view, the block id, the segment and the tapped span.
 */
package android.project.com.editor_provider.span

import android.text.style.CharacterStyle
import android.view.View
import com.next.space.block.model.SegmentDTO

/**
 * @param blockId 评论有自己的 id , 链接没有自己的 id。用的是所属Block 的id
 */
fun interface SpanClickListener {

    /**
     * CommentsSpan ignores the returned Boolean.
     */
    fun onSpanClick(
        widget: View,
        blockId: String,
        segmentDTO: SegmentDTO,
        displayStyle: CharacterStyle,
    ): Boolean
}
