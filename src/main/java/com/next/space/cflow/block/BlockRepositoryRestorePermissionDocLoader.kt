package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.ui.repo.EditorRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class BlockRepositoryRestorePermissionDocLoader(private val pageId: String) :
    Function<Boolean, ObservableSource<out Pair<BlockDTO?, List<BlockDTO>>>> {

    override fun apply(it: Boolean): ObservableSource<out Pair<BlockDTO?, List<BlockDTO>>> {
        // The upstream boolean is ignored, and any emission refetches the page and its child list
        // for pageId.
        return EditorRepository.getDocInfo(pageId)
    }
}
