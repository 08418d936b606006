package com.next.space.cflow.editor.ui.fragment

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.rxjava3.functions.Function

/**
 * Keeps the Boolean result and drops the sheet that produced it.
 */
internal object CommonPageDisplayFragmentPayResultMapper :
    Function<Pair<BottomSheetDialogFragment, Boolean?>, Boolean> {
    override fun apply(it: Pair<BottomSheetDialogFragment, Boolean?>): Boolean {
        // The payment dialog always reports a result with a value; a null one fails the stream.
        return it.second!!
    }
}
