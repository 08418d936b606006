package com.next.space.cflow.editor.ui.fragment

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

/**
 * 从 Pair(对话框, 块) 中取出块
 */
internal object NoteFragmentTopDialogBlockMapper : Function<Pair<BottomSheetDialogFragment, BlockDTO>,BlockDTO> {
    /**
     * Drops the dialog from the pair, so later steps only see the block.
     */
    override fun apply(t: Pair<BottomSheetDialogFragment, BlockDTO>): BlockDTO = t.second
}
