package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.editor.ui.activity.helper.FileBlockHelper

import io.reactivex.rxjava3.functions.Consumer

import kotlin.Unit

/**
 * Same picker call as the image handler with the true flag, but it sends no log event.
 */
internal class TreeViewFragmentImagePickerUnloggedOpener(val block: BlockDTO?) : Consumer<TransactionResult<Unit>> {
    @Throws(Throwable::class)
    override fun accept(unit: TransactionResult<Unit>) {
        FileBlockHelper.showFileSelectDialog(block!!, true)
    }
}
