package com.next.space.cflow.editor.ui.dialog

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.rxjava3.functions.Function

/**
 * Drops the sheet from the pair and passes on only its result, which stays untyped.
 */
object BlockSearchDialogCreatorPickUnwrapper : Function<Pair<BottomSheetDialogFragment, Any>, Any> {
    override fun apply(it: Pair<BottomSheetDialogFragment, Any>): Any {
        return it.second
    }
}
