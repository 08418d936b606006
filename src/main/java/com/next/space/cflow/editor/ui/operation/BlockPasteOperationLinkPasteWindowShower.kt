package com.next.space.cflow.editor.ui.operation

import android.content.Context
import android.project.com.editor_provider.span.SpanClickListener
import android.widget.EditText
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.isPageType
import com.next.space.cflow.editor.ui.dialog.InsertLinkPopupWindow
import com.next.space.cflow.resources.R
import io.reactivex.rxjava3.functions.Consumer

/**
 * Consumer that shows the paste-as-link popup for a pasted block; replaceRange marks the pasted
 * text so it can be removed once an item is chosen.
 */
internal class BlockPasteOperationLinkPasteWindowShower(
    private val editText: EditText,
    private val context: Context,
    private val prevId: String?,
    private val prevTextBefore: CharSequence?,
    private val onSpanClickListener: SpanClickListener?,
    private val replaceRange: IntRange
) : Consumer<BlockDTO> {
    override fun accept(block: BlockDTO) {
        // 操作完成后删除刚刚粘贴的东西
        val removeFunction = { item: InsertLinkPopupWindow.Item ->
            item.copy(action = {
                BlockPasteOperation.removeLink(
                    editText, BlockPasteOperation.getInsertedText(editText, replaceRange)
                )
                item.action()
            })
        }
        // Page blocks get their items directly, other blocks load them asynchronously
        if (block.type.isPageType()) {
            // For page blocks the title item comes first and is not wrapped, so it never removes
            // the pasted text.
            BlockPasteOperation.showWindowWithItems(editText,
                InsertLinkPopupWindow.Item(0, context.getString(R.string.editor_paste_as_link)) {
                    // The title item has no action
                },
                BlockPasteOperation.itemsOfPastePage(
                    editText, block, prevId, prevTextBefore, onSpanClickListener
                ).map(removeFunction))
        } else {
            // The remaining items are wrapped with removeFunction once the asynchronous load
            // delivers them.
            BlockPasteOperation.itemsOfPasteBlock(
                context, editText, block, prevId, prevTextBefore, onSpanClickListener
            ).subscribe(BlockPasteOperationLinkPasteExtraItemsShower(editText, context, removeFunction))
        }
    }
}
