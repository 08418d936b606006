package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.zenrorel.objectbox.toKeySortList
import com.zenrorel.speed.collections.mutableListOfExpectedSize

import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Loads the parent's children from the database, returned in the order of parent.subNodes.
 */
internal object BlockRepositorySubNodesInDbLoader : Function<BlockDTO, ObservableSource<out List<BlockDTO>>> {
    override fun apply(parent: BlockDTO): ObservableSource<out List<BlockDTO>> {
        return BlockRepository.getBox().map { box ->
            (parent.subNodes ?: mutableListOfExpectedSize<String>(1)).toTypedArray().run {
                box.query().`in`(
                    BlockDTO_.uuid,
                    this,
                    QueryBuilder.StringOrder.CASE_SENSITIVE
                ).build().find()
                    .toKeySortList(this) { it.uuid ?: "" }
            }
        }
    }

}
