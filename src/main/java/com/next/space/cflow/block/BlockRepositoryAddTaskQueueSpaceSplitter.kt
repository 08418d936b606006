package com.next.space.cflow.block

import com.next.space.block.request.SaveDTO
import com.next.space.block.request.TransactionDTO
import com.zenrorel.speed.collections.toMutableListOrCast
import io.reactivex.rxjava3.functions.Function

object BlockRepositoryAddTaskQueueSpaceSplitter : Function<SaveDTO, SaveDTO> {

    override fun apply(saveDto: SaveDTO): SaveDTO {
        // Splits each transaction into one transaction per space id, e.g. ops in spaces A, B, A
        // become two transactions: A with two ops, B with one.
        val collect = saveDto.transactions.flatMap { transaction ->
            //遍历op 根据spaceid拆解出transaction
            transaction.operations.groupBy {
                //把之前没有设置spaceid的op设置上
                if (it.spaceId.isNullOrEmpty()) {
                    it.spaceId = transaction.spaceId
                }
                it.spaceId
            }.map {
                //设置好transaction的spaceId
                TransactionDTO(spaceId = it.key ?: "", operations = it.value.toMutableListOrCast())
            }
        }

        return SaveDTO(collect.toMutableListOrCast())
    }
}
