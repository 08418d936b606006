package com.next.space.cflow.editor.ui.dialog

import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.functions.Consumer

internal class BlockSearchFilterDialogFragmentAncestorFilterSetter(
    private val dialog: BlockSearchFilterDialogFragment,
) : Consumer<Pair<Fragment, List<String>>> {
    override fun accept(it: Pair<Fragment, List<String>>) {
        // Replaces the whole ancestor list with a mutable copy, and then publishes the updated
        // filter at once.
        dialog.filterValue.ancestors = it.second.toMutableList()
        dialog.setComponentResult(dialog.filterValue)
    }
}
