package com.next.space.cflow.block

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.atomic.AtomicReference

/**
 * Records when the subscription starts, for use as the merge timestamp.
 */
internal class BlockRepositoryNoteInfoStartTimeRecorder(private val startTime: AtomicReference<Long?>) :
    Consumer<Disposable> {
    override fun accept(it: Disposable) {
        startTime.set(System.currentTimeMillis())
    }
}
