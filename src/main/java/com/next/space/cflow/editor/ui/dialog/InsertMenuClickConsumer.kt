/*
 * An RxJava consumer that ignores the emitted number and passes the captured item and the window's
 * block adapter to the window's insert-menu click handler.
 */
package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.BlockItem

import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter

import io.reactivex.rxjava3.functions.Consumer

/** 收到 Long 事件后执行插入菜单点击 */
internal class InsertMenuClickConsumer(
    private val window: QuickInsertPopupWindow,
    private val item: BlockItem,
) : Consumer<Long> {

    override fun accept(it: Long) {
        window.clickInsertMenu(item, window.blockAdapter as BaseBlockAdapter)
    }
}
