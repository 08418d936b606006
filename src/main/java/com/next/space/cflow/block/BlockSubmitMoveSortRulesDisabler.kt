package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.request.OperationDTO

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

internal class BlockSubmitMoveSortRulesDisabler(
    private val uuid: String,
    private val toBlock: BlockDTO,
    private val collectionView: CollectionViewDTO,
    private val locationId: String,
    private val isAfter: Boolean
) : Function<Boolean, SingleSource<out List<OperationDTO>>> {

    override fun apply(confirmed: Boolean): SingleSource<out List<OperationDTO>> {
        // A declined confirmation emits an empty list, so the move proceeds without changing any
        // sort rules.
        return if (!confirmed) {
            Single.just(listOf())
        } else {
            BlockSubmit.disableTableSortRules(
                uuid, toBlock, collectionView, locationId, isAfter
            ).first(listOf())
        }
    }
}
