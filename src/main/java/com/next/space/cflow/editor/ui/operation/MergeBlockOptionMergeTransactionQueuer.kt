package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.TransactionDTO
import com.next.space.cflow.block.BlockRepository

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.atomic.AtomicReference

internal class MergeBlockOptionMergeTransactionQueuer(
    val trans: TransactionDTO,
    val toBlock: AtomicReference<BlockDTO?>,
    val selection: Int
) : Function<Boolean, ObservableSource<out Pair<String, Int>>> {
    /**
     * The incoming Boolean is ignored; the transaction is queued as urgent and the target block's
     * id is read only after the save emits.
     */
    override fun apply(it: Boolean): ObservableSource<out Pair<String, Int>> {
        return BlockRepository.addTaskQueue(
            SaveDTO(
                arrayListOf(trans)
            )
        ).map { Pair(toBlock.get()!!.uuid!!, selection) }
    }
}
