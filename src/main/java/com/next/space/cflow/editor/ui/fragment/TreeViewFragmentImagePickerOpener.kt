package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.editor.ui.activity.helper.FileBlockHelper
import com.next.space.cflow.user.provider.tracker.AppLogBuilder

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlin.Unit

/**
 * Opens the picker in the mode selected by the true flag, then logs "node_image" in the
 * background.
 */
internal class TreeViewFragmentImagePickerOpener(val block: BlockDTO?) : Consumer<TransactionResult<Unit>> {
    @Throws(Throwable::class)
    override fun accept(unit: TransactionResult<Unit>) {
        FileBlockHelper.showFileSelectDialog(block!!, true)

        val nodeImageLog: Observable<Unit> =
            Observable.fromCallable<Unit> {
                val builder = AppLogBuilder()
                builder.setTitle("node_image")
                builder.send()
            }
                .subscribeOn(Schedulers.io())
        // Failures from the log send are swallowed, and the subscription is not kept.
        nodeImageLog.onErrorComplete().subscribe()
    }
}
