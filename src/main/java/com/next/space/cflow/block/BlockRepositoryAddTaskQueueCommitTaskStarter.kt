package com.next.space.cflow.block

import io.reactivex.rxjava3.functions.Consumer

object BlockRepositoryAddTaskQueueCommitTaskStarter : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        // Starts the commit task after the request is queued; the emitted value is not used.
        BlockRepository.startSyncCommitTask().subscribe()
    }
}
