package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/** 逐个删除 block，并把各自的操作串联合并。 */
internal object AIWritingDialogReplacedBlocksDeleter : Function<List<BlockDTO>, ObservableSource<out List<OperationDTO>>> {
    /**
     * reduce throws on an empty list, so the empty case emits one empty operation list and the
     * stream still produces a value.
     */
    override fun apply(blocks: List<BlockDTO>): ObservableSource<out List<OperationDTO>> =
        if (blocks.isNotEmpty()) blocks
            .map { BlockSubmit.deleteBlock(it, false, null, true) }
            .reduce { obs1, obs2 -> BlockRepository.concatOperations(obs1, obs2) }
        else Observable.just(emptyList<OperationDTO>())
}
