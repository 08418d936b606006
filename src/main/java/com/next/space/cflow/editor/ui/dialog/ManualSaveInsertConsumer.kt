/*
 * An RxJava consumer that, when its trigger fires, sets the focused edit text's manual-save flag
 * back to the captured earlier value and then performs the insert-menu click.
 */
package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.BlockItem
import android.view.View

import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.utils.manuallySave

import io.reactivex.rxjava3.functions.Consumer

internal class ManualSaveInsertConsumer(
    private val window: QuickInsertPopupWindow,
    private val preState: Boolean,
    private val item: BlockItem,
) : Consumer<Unit> {

    override fun accept(it: Unit) {
        (window.mHasFocusEditText as View).manuallySave = preState
        window.clickInsertMenu(item, window.blockAdapter as BaseBlockAdapter)
    }
}
