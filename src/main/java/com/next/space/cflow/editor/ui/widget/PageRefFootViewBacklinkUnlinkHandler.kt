/*
 * Reacts to a finished unlink transaction for one backlink entry: removes that entry's rows from
 * the foot view by its current block uuid, then closes the confirmation dialog.
 */
package com.next.space.cflow.editor.ui.widget

import com.next.space.cflow.arch.dialog.AppCommonDialog
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.editor.bean.BacklinkEntity

import io.reactivex.rxjava3.functions.Consumer

internal class PageRefFootViewBacklinkUnlinkHandler(
    private val view: PageRefFootView,
    private val item: BacklinkEntity,
    private val showDialog: AppCommonDialog
) : Consumer<TransactionResult<Unit>> {

    override fun accept(result: TransactionResult<Unit>) {
        view.deleteBacklinks(item.current?.uuid.orEmpty())
        showDialog.dismiss()
    }
}
