/*
 * Turns the selected workspace into one list of delete-forever transactions covering every block
 * given to the constructor, for TrashPageFragmentDeleteAllSubmitter to submit.
 */
package com.next.space.cflow.trash.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.TransactionDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockRepository.toTransaction
import com.next.space.cflow.block.BlockSubmit

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class TrashPageFragmentDeleteForeverTransactions(private val blocks: List<BlockDTO>) :
    Function<BlockDTO, ObservableSource<out List<TransactionDTO>>> {
    override fun apply(workspace: BlockDTO): ObservableSource<out List<TransactionDTO>> {
        val spaceId = workspace.uuid ?: ""
        return Observable.fromIterable(blocks)
            .flatMap { BlockSubmit.deleteBlockForever(it) }
            .map { it.toTransaction(spaceId) }
            .toList()
            .toObservable()
    }
}
