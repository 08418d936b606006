/*
 * Reacts to a user chosen in a bottom sheet by writing that user's uuid into the new group and
 * submitting the group change for the current block as one transaction.
 */
package com.next.space.cflow.table.ui.base

import kotlin.Pair

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.UserDTO
import com.next.space.block.model.table.CollectionViewGroup
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository

import io.reactivex.rxjava3.functions.Consumer

internal class CollectionViewHelperGroupMemberSubmitter(
    private val newGroup: CollectionViewGroup,
    private val tableVO: TableVO,
    private val isCollectionGroup: Boolean,
    private val group: CollectionViewGroup?
) :
    Consumer<Pair<BottomSheetDialogFragment, UserDTO>> {
    override fun accept(t: Pair<BottomSheetDialogFragment, UserDTO>) {
        // newGroup is changed in place before the change is built, so the instance passed in keeps
        // the chosen uuid afterwards.
        newGroup.value = t.second.uuid

        // With no existing group the change is an UPDATE, otherwise it is a RENAME of that group.
        BlockRepository.submitAsTrans(
            TableRepository.modifyGroup(
                tableVO.currentBlock.uuid!!,
                isCollectionGroup,
                group,
                newGroup,
                if (group == null) TableRepository.ModifyGroupType.UPDATE
                else TableRepository.ModifyGroupType.RENAME
            ).toOpListResult(),
            tableVO.currentBlock.spaceId ?: ""
        ).subscribe()
    }
}
