package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.other.search.SearchFilterDTO
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class BlockSearchDialogFilterValueProperty(
        value: SearchFilterDTO,
        private val owner: BlockSearchDialog,
) : ObservableProperty<SearchFilterDTO>(value) {
    /**
     * This runs on every assignment, including reassigning the same object. Each assignment
     * therefore redraws the filters and restarts the search from the first page.
     */
    override fun afterChange(
            property: KProperty<*>,
            oldValue: SearchFilterDTO,
            newValue: SearchFilterDTO,
    ) {
        owner.refreshFilterLayout()
        owner.search(true)
    }
}
