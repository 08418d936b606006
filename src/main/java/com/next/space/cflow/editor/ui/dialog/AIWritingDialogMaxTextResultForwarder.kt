package com.next.space.cflow.editor.ui.dialog

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.rxjava3.functions.Consumer

/**
 * Forwards only the Boolean result of the max-text dialog; the fragment half of the pair is
 * ignored.
 */
internal class AIWritingDialogMaxTextResultForwarder(private val resultListener: (Boolean) -> Unit) : Consumer<Pair<BottomSheetDialogFragment, Boolean>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, Boolean>) {
        resultListener(it.second)
    }
}
