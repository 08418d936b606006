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
 * Opens the file picker after the transaction finishes, then logs "node_file".
 */
internal class TreeViewFragmentFilePickerOpener(val block: BlockDTO?) : Consumer<TransactionResult<Unit>> {
    @Throws(Throwable::class)
    override fun accept(unit: TransactionResult<Unit>) {
        // Throws if block is null. The dialog opens before the log is queued.
        FileBlockHelper.showFileSelectDialog(block!!)

        val nodeFileLog: Observable<Unit> =
            Observable.fromCallable<Unit> {
                val builder = AppLogBuilder()
                builder.setTitle("node_file")
                builder.send()
            }
                .subscribeOn(Schedulers.io())
        // Logging runs on the io scheduler, and onErrorComplete means a failed send cannot crash
        // the app through the RxJava error handler.
        nodeFileLog.onErrorComplete().subscribe()
    }
}
