package com.next.space.cflow.cloud.repo

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.atomic.AtomicReference

/**
 * Records when the page request is subscribed, so the merge of the returned blocks can keep
 * local changes made after that moment.
 */
internal class CloudRepositoryGetFolderInfoStartTimeRecorder(
    private val startTime: AtomicReference<Long?>,
) : Consumer<Disposable> {
    override fun accept(it: Disposable) {
        startTime.set(System.currentTimeMillis())
    }
}
