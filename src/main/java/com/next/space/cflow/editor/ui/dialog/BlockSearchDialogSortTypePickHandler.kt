package com.next.space.cflow.editor.ui.dialog

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.other.search.QuerySortType
import com.zenrorel.view.model.ItemMenu
import com.zenrorel.view.recyclerview.adapter.SelectableUtils
import io.reactivex.rxjava3.functions.Consumer

class BlockSearchDialogSortTypePickHandler(private val owner: BlockSearchDialog) : Consumer<Pair<BottomSheetDialogFragment, ItemMenu<QuerySortType>>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, ItemMenu<QuerySortType>>) {
        // The sheet is dismissed first, with state loss allowed, so this still works after the
        // host has saved its state.
        it.first.dismissAllowingStateLoss()
        // Keeps the menu's single-selection mark in step with the chosen item. Setting sortType
        // below then updates the label and reruns the search.
        SelectableUtils.selectSignle(owner.sortMenus, it.second)
        owner.sortType = it.second.item
    }
}
