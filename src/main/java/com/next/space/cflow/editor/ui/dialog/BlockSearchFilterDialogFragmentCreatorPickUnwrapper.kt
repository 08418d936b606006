package com.next.space.cflow.editor.ui.dialog

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.rxjava3.functions.Function

// Maps the picker result pair to its value
internal object BlockSearchFilterDialogFragmentCreatorPickUnwrapper : Function<Pair<BottomSheetDialogFragment, Any>, Any?> {
    /**
     * Drops the picker fragment half of the pair, leaving only the picked value for the next stage
     * of the chain.
     */
    override fun apply(it: Pair<BottomSheetDialogFragment, Any>): Any? {
        return it.second
    }
}
