/*
 * Maps a bottom-sheet result pair to the distribution percentage the user picked.
 */
package com.next.space.cflow.editor.permission.pay

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.rxjava3.functions.Function

internal object SharePaySettingFragmentRatioPickUnwrapper : Function<Pair<BottomSheetDialogFragment, Any?>, Int> {
    override fun apply(pair: Pair<BottomSheetDialogFragment, Any?>): Int {
        // A null or non-Int second value makes the cast throw.
        return pair.second as Int
    }
}
