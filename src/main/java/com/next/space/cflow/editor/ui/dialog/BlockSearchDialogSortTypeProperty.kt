package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.other.search.QuerySortType
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class BlockSearchDialogSortTypeProperty(
        value: QuerySortType,
        private val owner: BlockSearchDialog,
) : ObservableProperty<QuerySortType>(value) {
    override fun afterChange(
            property: KProperty<*>,
            oldValue: QuerySortType,
            newValue: QuerySortType,
    ) {
        // The label is null when no menu item matches. Every assignment, even of an unchanged
        // value, triggers a fresh search.
        val nv = newValue
        owner.binding.sortTypeTv.text = owner.sortMenus.find { it.item == nv }?.itemTitle
        owner.search(true)
    }
}
