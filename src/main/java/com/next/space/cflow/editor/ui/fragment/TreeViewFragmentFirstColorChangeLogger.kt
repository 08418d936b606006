package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Sends the color change app log in the background after the first color change
 * in [TreeViewFragment].
 */
internal object TreeViewFragmentFirstColorChangeLogger : Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        // Runs on the io scheduler so logging stays off the caller's thread. onErrorComplete drops
        // logging failures so they never reach the user.
        Observable.fromCallable(ColorChangeLogCallableFirst())
            .subscribeOn(Schedulers.io())
            .onErrorComplete().subscribe()
    }
}
