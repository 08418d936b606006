package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.block.tablePropertyToList
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.table.bean.TableProperty
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class NoteFragmentParentPropertiesLoader(
    private val fragment: NoteFragment,
    private val currentPage: BlockDTO?,
) : Function<BlockDTO, ObservableSource<out Pair<BlockDTO, List<TableProperty>>>> {
    /**
     * Records the parent's type on the fragment, then zips the parent with its table properties
     * for the current page.
     */
    override fun apply(parentPage: BlockDTO): ObservableSource<out Pair<BlockDTO, List<TableProperty>>> {
        fragment.parentType = parentPage.type
        return parentPage.toObservable().zipWith(
            tablePropertyToList(parentPage, currentPage!!),
            BlockWithPropertiesZipper
        )
    }
}
