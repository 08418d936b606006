/*
 * Wraps an optional outer click listener so that span clicks go to it first and then fall back to
 * DefaultSpanClickProcessor.
 */
package com.next.space.cflow.editor.ui.spanParse

import android.project.com.editor_provider.span.SpanClickListener
import android.text.style.CharacterStyle
import android.view.View

import com.next.space.block.model.SegmentDTO

class SpanClickWrapper(
    private val outListener: SpanClickListener? = null
) : SpanClickListener {
    override fun onSpanClick(
        widget: View,
        blockId: String,
        segmentDTO: SegmentDTO,
        displayStyle: CharacterStyle
    ): Boolean {
        // The default processor runs only when the outer listener is null or returns false,
        // because || stops once the left side is true.
        return outListener?.onSpanClick(widget, blockId, segmentDTO, displayStyle) ?: false ||
                DefaultSpanClickProcessor.onSpanClick(widget, blockId, segmentDTO, displayStyle)
    }
}
