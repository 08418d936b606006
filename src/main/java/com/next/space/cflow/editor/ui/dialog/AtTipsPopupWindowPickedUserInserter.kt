package com.next.space.cflow.editor.ui.dialog

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.UserDTO
import io.reactivex.rxjava3.functions.Consumer

/**
 * Inserts the picked user at the range recomputed after the popup dismisses, not the original
 * range.
 */
internal class AtTipsPopupWindowPickedUserInserter(
    private val popupWindow: AtTipsPopupWindow,
    private val range: IntRange,
) : Consumer<Pair<BottomSheetDialogFragment, UserDTO>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, UserDTO>) {
        popupWindow.insertUser(it.second, popupWindow.getRangeAfterDismissing(range))
    }
}
