/*
 * On subscribe, stores the current time in startTime, which RecordVisitMergeFunction reads when it
 * is given the same reference.
 */
package com.next.space.cflow.editor.ui.repo

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.atomic.AtomicReference

internal class RecordVisitStartConsumer(
    private val startTime: AtomicReference<Long?>
) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        this.startTime.set(System.currentTimeMillis())
    }

}
