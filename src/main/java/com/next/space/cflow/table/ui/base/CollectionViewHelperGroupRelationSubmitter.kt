/*
 * Turns a list of picked blocks into a group-change transaction: the first block's uuid becomes
 * the new group's value and the change is submitted as an UPDATE for the current block.
 */
package com.next.space.cflow.table.ui.base

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewGroup
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class CollectionViewHelperGroupRelationSubmitter(
    private val newGroup: CollectionViewGroup,
    private val tableVO: TableVO,
    private val isCollectionGroup: Boolean,
    private val group: CollectionViewGroup?
) :
    Function<List<BlockDTO>, ObservableSource<out TransactionResult<Unit>>> {
    override fun apply(t: List<BlockDTO>): ObservableSource<out TransactionResult<Unit>> {
        // Only the first block counts; an empty list or a first block without a uuid skips
        // submission.
        t.firstOrNull()?.uuid?.let {
            newGroup.value = it
            // The type is always UPDATE here, even when an existing group is given.
            return BlockRepository.submitAsTrans(
                TableRepository.modifyGroup(
                    tableVO.currentBlock.uuid!!,
                    isCollectionGroup,
                    group,
                    newGroup,
                    TableRepository.ModifyGroupType.UPDATE
                ).toOpListResult(),
                tableVO.currentBlock.spaceId ?: ""
            )
        }
        // Completes without emitting, so nothing is submitted.
        return Observable.empty()
    }
}
