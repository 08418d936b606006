package com.next.space.cflow.editor.ui.operation

import android.annotation.SuppressLint
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.ui.view.viewHolder.showContainsSyncContainer
import io.reactivex.rxjava3.functions.Consumer
import org.reactivestreams.Subscriber

/**
 * Results of the nested subscribe calls are dropped on purpose, hence the suppression.
 */
@SuppressLint("CheckResult")
internal class BlocksBatchOperationCutRunner(
    private val list: List<BlockDTO>,
    private val copyText: String?,
    private val subscriber: Subscriber<in Unit>
) : Consumer<Boolean> {
    override fun accept(isContainsSyncContainer: Boolean) {
        if (isContainsSyncContainer) {
            // With a sync container present, deletion waits for the confirmation callback; without
            // confirmation the subscriber never completes.
            showContainsSyncContainer(list) {
                BlocksBatchOperation.doDelete(list)
                    .subscribe {
                        // Copy runs only after delete emits, so delete always happens before copy.
                        BlocksBatchOperation.copy(list, copyText).subscribe {
                            subscriber.onComplete()
                        }
                    }
            }
        } else {
            // No sync container: delete and copy run at once in the same order.
            BlocksBatchOperation.doDelete(list)
                .subscribe {
                    BlocksBatchOperation.copy(list, copyText).subscribe {
                        subscriber.onComplete()
                    }
                }
        }
    }
}
