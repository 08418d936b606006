package com.next.space.cflow.editor.ui.operation

import android.widget.EditText

import com.next.space.cflow.editor.ui.dialog.InsertLinkPopupWindow

import io.reactivex.rxjava3.functions.Consumer

/**
 * PopMenu 消费者，用于显示补充选项弹窗
 */
internal class BlockPasteOperationBlockPasteWindowShower (
    private val editText: EditText,
    private val pasteDirectly: InsertLinkPopupWindow.Item
) : Consumer<List<InsertLinkPopupWindow.Item>> {
    
    /**
     * The pasteDirectly item is passed on separately from the extra items.
     */
    override fun accept(items: List<InsertLinkPopupWindow.Item>) {
        BlockPasteOperation.showWindowWithItems(editText, pasteDirectly, items)
    }
}
