package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.ui.dialog.TablePropertyEditDialog
import io.reactivex.rxjava3.functions.Function

/**
 * Opens the property editor for the loaded table in the fragment's child manager.
 */
internal class NoteFragmentPropertyEditDialogOpener : Function<TableVO, Unit> {
    private lateinit var fragment: NoteFragment

    constructor(fragment: NoteFragment) {
        this.fragment = fragment
    }

    override fun apply(it: TableVO) {
        TablePropertyEditDialog(null, it, true).show(
            fragment.childFragmentManager,
            "NoteFragment"
        )
    }
}
