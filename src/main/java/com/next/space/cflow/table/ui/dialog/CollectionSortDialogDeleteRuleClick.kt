package com.next.space.cflow.table.ui.dialog

import android.view.View
import com.next.space.block.model.table.SorterDTO
import io.reactivex.rxjava3.functions.Consumer

class CollectionSortDialogDeleteRuleClick(
    private val dialog: CollectionSortDialog,
    private val sorterDTO: SorterDTO
) :
    Consumer<View> {

    override fun accept(t: View) {
        // Removal is delegated to the dialog, which owns the sorter list.
        dialog.deleteSortRule(sorterDTO)
    }
}
