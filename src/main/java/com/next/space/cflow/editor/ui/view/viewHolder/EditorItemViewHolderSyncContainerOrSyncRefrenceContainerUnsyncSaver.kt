package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.block.request.SaveDTO
import com.next.space.block.request.TransactionDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 保存
 */
internal object EditorItemViewHolderSyncContainerOrSyncRefrenceContainerUnsyncSaver : Function<TransactionDTO, ObservableSource<out Boolean>> {
    override fun apply(it: TransactionDTO): ObservableSource<out Boolean> {
       // Queues the transaction through BlockRepository.addTaskQueue with the flag set to true and
       // emits its Boolean result.
       return BlockRepository.addTaskQueue(SaveDTO(it), true)

    }
}
