/*
 * Shows a block's caption in a rich text view, hiding the view when the caption is null or empty.
 */
package com.next.space.cflow.message.ui.viewholder.block

import android.project.com.editor_provider.viewHolder.CustomRichTextView
import androidx.core.view.isVisible
import com.next.space.block.model.BlockDTO

fun setCaptionText(
    textView: CustomRichTextView,
    item: BlockDTO
) {
    val caption = item.data?.caption
    textView.isVisible = caption.isNullOrEmpty().not()
    textView.setSpanText(item.uuid ?: "", caption, null)
}
