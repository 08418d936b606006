package com.next.space.cflow.editor.ui.dialog

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.other.search.SearchFilterDTO
import io.reactivex.rxjava3.functions.Consumer

class BlockSearchDialogFilterPickHandler(private val owner: BlockSearchDialog) : Consumer<Pair<BottomSheetDialogFragment, SearchFilterDTO>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, SearchFilterDTO>) {
        // The chosen filter replaces filterValue outright. That assignment refreshes the filter
        // layout and restarts the search.
        it.first.dismissAllowingStateLoss()
        owner.filterValue = it.second
    }
}
