package com.next.space.cflow.editor.ui.view.viewHolder

import androidx.fragment.app.DialogFragment

import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

import java.util.concurrent.TimeUnit

/**
 * Handles a transaction result only as a trigger; its contents are ignored and a one-shot delayed
 * scroll is scheduled.
 */
internal class EditorItemViewHolderEquationImageDelayedScroller(private val dialog: DialogFragment, private val image: EditorItemViewHolderEquationImage): Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {

        // Waits 200 ms after the transaction result before scrolling, then delivers the single
        // tick on the main thread so the view calls run there.
        Observable.interval(200, TimeUnit.MILLISECONDS)
            .take(1)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe(ScrollRvAfterDialogConsumer(dialog, image))

    }
}
