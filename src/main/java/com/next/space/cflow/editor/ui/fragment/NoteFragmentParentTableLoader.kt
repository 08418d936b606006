package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Loads the block's parent table from the local database; a null parentId is looked up as an empty
 * id.
 */
internal object NoteFragmentParentTableLoader : Function<BlockDTO, ObservableSource<out TableVO>> {
    override fun apply(it: BlockDTO): ObservableSource<out TableVO> {
        return TableRepository.getTableInDb(it.parentId ?: "")
    }
}
