package com.next.space.cflow.editor.ui.dialog

import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.functions.Consumer

class BlockSearchDialogAncestorFilterSetter(private val owner: BlockSearchDialog) : Consumer<Pair<Fragment, List<String>>> {
    override fun accept(it: Pair<Fragment, List<String>>) {
        // The picked ancestors are copied into a new mutable list. The in-place change only takes
        // effect when filterValue is reassigned.
        it.second.let { ancestors ->
            owner.filterValue.let { dto ->
                dto.ancestors = ancestors.toMutableList()
                owner.filterValue = dto
            }
        }
    }
}
