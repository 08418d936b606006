package com.next.space.cflow.editor.ui.operation

import android.annotation.SuppressLint
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.ui.view.viewHolder.showContainsSyncContainer
import io.reactivex.rxjava3.functions.Consumer
import org.reactivestreams.Subscriber

@SuppressLint("CheckResult")
internal class BlocksBatchOperationDeleteRunner(
    private val list: List<BlockDTO>,
    private val subscriber: Subscriber<in Unit>
) : Consumer<Boolean> {
    override fun accept(isContainsSyncContainer: Boolean) {
        if (isContainsSyncContainer) {
            // Deletion of sync containers needs confirmation; the subscriber completes only after
            // delete emits.
            showContainsSyncContainer(list) {
                BlocksBatchOperation.doDelete(list)
                    .subscribe {
                        subscriber.onComplete()
                    }
            }
        } else {
            // Without a sync container the delete starts immediately.
            BlocksBatchOperation.doDelete(list)
                .subscribe {
                    subscriber.onComplete()
                }
        }
    }
}
