package com.next.space.cflow.editor.ui.operation

import android.content.Context
import android.widget.EditText

import com.next.space.cflow.editor.ui.dialog.InsertLinkPopupWindow
import com.next.space.cflow.resources.R

import io.reactivex.rxjava3.functions.Consumer

/**
 * PopMenu 消费者，用于显示补充选项弹窗
 */
internal class BlockPasteOperationLinkPasteExtraItemsShower (
    private val editText: EditText,
    private val context: Context,
    private val invokeAfterRemoveLink: (InsertLinkPopupWindow.Item) -> InsertLinkPopupWindow.Item
) : Consumer<List<InsertLinkPopupWindow.Item>> {
    
    /**
     * The fixed first item is labelled as a link paste and does nothing when chosen.
     */
    override fun accept(items: List<InsertLinkPopupWindow.Item>) {
        // Each extra item goes through invokeAfterRemoveLink before it is shown.
        BlockPasteOperation.showWindowWithItems(
            editText,
            InsertLinkPopupWindow.Item(
                0,
                context.getString(R.string.editor_paste_as_link),
                {}
            ),
            items.map(invokeAfterRemoveLink)
        )
    }
}
