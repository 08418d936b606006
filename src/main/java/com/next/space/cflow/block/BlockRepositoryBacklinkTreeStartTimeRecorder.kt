package com.next.space.cflow.block

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.atomic.AtomicReference

internal class BlockRepositoryBacklinkTreeStartTimeRecorder(private val startTime: AtomicReference<Long?>) : Consumer<Disposable> {
    /**
     * Records subscription time, later read by BlockRepositoryBacklinkTreeBuilder.
     */
    override fun accept(it: Disposable) {
        startTime.set(System.currentTimeMillis())
    }
}
