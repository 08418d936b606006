/*
 * Serves as an RxJava flatMap function that rebuilds the shown block list once a transaction
 * finishes. The transaction result it receives is not read. If the item is expanded, the list is
 * emitted twice: at once, and again after the item's page info has been fetched. Otherwise it is
 * emitted only once.
 */
package com.next.space.cflow.subscribe.ui.fragment

import android.project.com.editor_provider.model.subscribeExpandStatus
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.editor.ui.repo.EditorRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class SubscriptionFragmentExpandListRebuilder(
    private val item: BlockDTO?,
    private val fragment: SubscriptionFragment,
    private val list: List<BlockDTO>,
) : Function<TransactionResult<Unit>, ObservableSource<out List<BlockDTO>>> {

    override fun apply(it: TransactionResult<Unit>): ObservableSource<out List<BlockDTO>> {
        // The item must not be null here, or the !! throws a NullPointerException. The eager
        // concat subscribes to both sources together but still emits in order, and it holds back
        // errors until both sources end.
        val observable: Observable<out List<BlockDTO>> = if (item!!.subscribeExpandStatus) {
            // Emits the current list at once and again after the page info has been fetched
            Observable.concatArrayEagerDelayError(
                fragment.getCurrentShowList(list),
                EditorRepository.getDocInfo(item.uuid ?: "")
                    .flatMap { fragment.getCurrentShowList(list) }
            )
        } else {
            fragment.getCurrentShowList(list)
        }
        return observable
    }
}
