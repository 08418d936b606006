package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.ui.adapter.PropertyAdapter
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.ui.dialog.FormulaInsertDialog
import io.reactivex.rxjava3.functions.Consumer

/**
 * Opens the formula editor for one table property, using the block emitted upstream and the
 * adapter's block.
 */
internal class NoteFragmentFormulaDialogOpener : Consumer<BlockDTO> {
    private lateinit var fragment: NoteFragment
    private lateinit var item: TableProperty
    private lateinit var adapter: PropertyAdapter

    constructor(item: TableProperty, adapter: PropertyAdapter, fragment: NoteFragment) {
        this.item = item
        this.adapter = adapter
        this.fragment = fragment
    }

    override fun accept(it: BlockDTO) {
        FormulaInsertDialog(item.key, it, adapter.block).show(
            fragment.childFragmentManager,
            "FormulaInsertDialog"
        )
    }

}
