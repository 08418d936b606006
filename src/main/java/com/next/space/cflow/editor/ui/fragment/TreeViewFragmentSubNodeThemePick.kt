package com.next.space.cflow.editor.ui.fragment

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.rxjava3.functions.Consumer

internal class TreeViewFragmentSubNodeThemePick(
    private val fragment: TreeViewFragment
) : Consumer<Pair<BottomSheetDialogFragment, Int>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, Int>) {
        // Does nothing when no block is selected; otherwise the chosen theme value goes to that
        // block's sub-nodes.
        fragment.mTreeViewAdapter.mSelectBlock?.let { block -> fragment.updateSubNodeTheme(block, it.second) }
    }
}
