package com.next.space.cflow.editor.ui.dialog

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.rxjava3.functions.Consumer

/**
 * Passes the order-no-more dialog's Boolean choice to the listener, without dismissing the
 * fragment itself.
 */
internal class AIWritingDialogOrderNoMoreResultForwarder(private val resultListener: (Boolean) -> Unit) : Consumer<Pair<BottomSheetDialogFragment, Boolean>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, Boolean>) {
        resultListener(it.second)
    }
}
