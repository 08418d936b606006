package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.findById
import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 复制引用的页面
 */
internal class EditorItemViewHolderSyncContainerOrSyncRefrenceRefPageCopier(val currentBlock: BlockDTO):Function<Box<BlockDTO>,ObservableSource<out Box<BlockDTO>>>{
    override fun apply(box: Box<BlockDTO>): ObservableSource<out Box<BlockDTO>> {
        // Throws if the referenced page is not stored locally; a missing ref falls back to an
        // empty uuid, which then fails the same way.
        val page = box.findById(currentBlock.data?.ref?.uuid ?: "")!!

        // Re-emits the same box after the copy so the next step can read it again.
        return BlockRepository.copyPageServer(listOf(page to currentBlock)).map { box }
    }
}
