package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.permission.PermissionSetListener

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function

/**
 * Resolves the editor mode for the fragment's page from the stored page block and its nav blocks.
 */
internal class TreeViewFragmentEditorModeResolver(val fragment: TreeViewFragment) :
    Function<PermissionSetListener, ObservableSource<out BlockDTO>> {
    /**
     * combineLatest emits only after both sources emit, then again on every later emission from
     * either one. concatMap runs the resulting editor-mode lookups one at a time, in order.
     */
    @Throws(Throwable::class)
    override fun apply(permissionSetListener: PermissionSetListener): ObservableSource<out BlockDTO> {
        // Pairs the page's nav blocks with the page block, then resolves the editor mode
        return Observable.combineLatest(
            BlockRepository.getNoteNavsInDb(fragment.pageId),
            BlockRepository.getNoteInDb(fragment.pageId),
            BiFunction<List<BlockDTO>, BlockDTO, Pair<List<BlockDTO>, BlockDTO>> { blockDTOS, pageData ->
                Pair(blockDTOS, pageData)
            }
        )
            .concatMap { blockDTOListDtoPair ->
                fragment.getEditorMode(blockDTOListDtoPair.second, blockDTOListDtoPair.first)
            }
    }
}
