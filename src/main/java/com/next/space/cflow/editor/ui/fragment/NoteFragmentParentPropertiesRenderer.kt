package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.table.bean.TableProperty
import io.reactivex.rxjava3.functions.Consumer

class NoteFragmentParentPropertiesRenderer(
    private val fragment: NoteFragment,
    private val currentPage: BlockDTO?,
) : Consumer<Pair<BlockDTO, List<TableProperty>>> {
    override fun accept(it: Pair<BlockDTO, List<TableProperty>>) {
        // currentPage must be non-null, otherwise this throws.
        fragment.renderProperties(it.first, currentPage!!, it.second)
    }
}
