/*
 * Reloads the adapter's list after a sent-comment event, waiting 1000 ms and then calling
 * adapter.onRefresh on the main thread; events of any other kind are ignored.
 */
package com.next.space.cflow.dynamic.ui

import androidx.fragment.app.DialogFragment
import com.next.space.cflow.editor.ui.dialog.SendCommentSuccess
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit

class DynamicAdapterCommentSentRefresher(private val adapter: DynamicAdapter) : Consumer<Pair<DialogFragment, Any>> {

    override fun accept(it: Pair<DialogFragment, Any>) {
        // The check compares against the Class object itself, so the pair's second value must be
        // SendCommentSuccess::class.java, not an instance of it.
        if (it.second == SendCommentSuccess::class.java) {
            // refresh shortly after a comment has been sent
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe {
                    adapter.onRefresh?.invoke()
                }
        }
    }
}
