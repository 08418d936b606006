package com.next.space.cflow.editor.ui.fragment

import com.zenrorel.view.model.ItemMenu
import io.reactivex.rxjava3.functions.Consumer

internal class BlockSheetMultiSelectDialogOptionsBinder(
    private val adapter: BlockSheetMultiSelectDialog.OptionsAdapter
) : Consumer<List<ItemMenu<Int>>> {

    /**
     * Passing true to bindData on each emission, with the full list.
     */
    override fun accept(t: List<ItemMenu<Int>>) {
        adapter.bindData(true, t)
    }
}
