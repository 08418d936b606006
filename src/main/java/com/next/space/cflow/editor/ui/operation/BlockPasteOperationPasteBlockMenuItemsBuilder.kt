package com.next.space.cflow.editor.ui.operation

import android.content.Context
import android.project.com.editor_provider.span.SpanClickListener
import android.widget.EditText
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.isSyncBlock
import com.next.space.cflow.editor.ui.dialog.InsertLinkPopupWindow
import com.next.space.cflow.resources.R
import io.reactivex.rxjava3.functions.Function

/**
 * Builds the paste menu for a copied block; the synced option is added only when allowed, while
 * the inline-reference option is always present.
 */
internal class BlockPasteOperationPasteBlockMenuItemsBuilder(
    private val block: BlockDTO,
    private val prevId: String?,
    private val context: Context,
    private val prevTextBefore: CharSequence?,
    private val editText: EditText,
    private val onSpanClickListener: SpanClickListener?
) : Function<List<BlockDTO>, List<InsertLinkPopupWindow.Item>> {
    override fun apply(toPath: List<BlockDTO>): List<InsertLinkPopupWindow.Item> {
        // listOfNotNull drops the synced item when its condition fails, so the menu can hold one
        // or two items.
        return listOfNotNull(
            // Synced-block paste is offered only when no block on the path is already a sync block
            if (BlockPasteOperation.canShowInPage(block.type) && prevId != null &&
                toPath.firstOrNull { it.type?.isSyncBlock == true } == null
            ) InsertLinkPopupWindow.Item(
                R.drawable.ic_insert_synced_block,
                context.getString(R.string.editor_paste_as_synced_block)
            ) {
                // prevId is known non-null here because the condition above checked it.
                BlockPasteOperation.pasteAsSyncBlock(
                    block,
                    prevId,
                    prevTextBefore
                )
            } else null,
            InsertLinkPopupWindow.Item(
                R.drawable.ic_insert_page_inline,
                context.getString(R.string.editor_paste_as_block_reference)
            ) {
                // Inserts at the cursor of editText instead of creating a new block.
                BlockPasteOperation.pasteAsInlineRef(editText, block, onSpanClickListener)
            }
        )
    }
}
