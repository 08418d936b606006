package com.next.space.cflow.editor.ui.operation

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject

internal class BlocksBatchOperationMoveResultHandler(
    private val subscriber: PublishSubject<Unit>
) : Consumer<Pair<BottomSheetDialogFragment, Any>> {
    /**
     * Only a Boolean true ends the stream; false or any other value leaves it open.
     */
    override fun accept(result: Pair<BottomSheetDialogFragment, Any>) {
        (result.second as? Boolean)?.let {
            if (it) {
                subscriber.onComplete()
            }
        }
    }
}
