package com.next.space.cflow.editor.ui.dialog

import io.reactivex.rxjava3.functions.Consumer

internal class BlockSearchFilterDialogFragmentCreatorFilterSetter(
    private val dialog: BlockSearchFilterDialogFragment,
) : Consumer<Any?> {
    override fun accept(it: Any?) {
        // Any result that is not a list is ignored, leaving the creator filter unchanged.
        val res = it as? List<String> ?: return
        // Stored as a mutable copy so later edits to the filter do not touch the list the picker
        // emitted.
        dialog.filterValue.createdBy = res.toMutableList()
        dialog.setComponentResult(dialog.filterValue)
    }
}
