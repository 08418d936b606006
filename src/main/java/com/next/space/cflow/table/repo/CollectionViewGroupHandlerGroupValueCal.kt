/*
 * Supplies default group-value behaviour for grouped table views, as extension functions on
 * CollectionViewGroupHandler.GroupValueCal. A row belongs to a non-empty group when calGroupValue
 * of its segments contains the group key; an empty key never matches here. Group labels are the
 * key as plain text, and groups sort with PinyinComparator.
 */
package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.toSegment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.arch.utils.PinyinComparator
import com.next.space.cflow.table.bean.TableGroup

import io.objectbox.Box

object CollectionViewGroupHandlerGroupValueCal {
    fun CollectionViewGroupHandler.GroupValueCal.isMatchedNotEmptyGroup(
        groupValue: String,
        list: List<SegmentDTO>?,
    ): Boolean {
        return if (groupValue.isNotEmpty()) {
            val groupValues = calGroupValue(list)
            groupValues != null && groupValues.contains(groupValue)
        } else false
    }

    fun CollectionViewGroupHandler.GroupValueCal.updateGroupValue(
        list: List<SegmentDTO>?,
        oldGroupValue: String,
        newGroupValue: String,
    ): List<SegmentDTO> {
        // When both the old and new keys are empty, the cell is cleared by returning an empty
        // list.
        return if (oldGroupValue.isEmpty() && newGroupValue.isEmpty())
            listOf()   //激发无结果
        else updateGroupValueReal(list, oldGroupValue, newGroupValue)
    }

    fun CollectionViewGroupHandler.GroupValueCal.updateGroupValueReal(
        list: List<SegmentDTO>?,
        oldGroupValue: String,
        newGroupValue: String,
    ): List<SegmentDTO> {
        // The segments are returned unchanged whatever the keys are; a null list becomes an empty
        // list.
        return if (list == null) listOf() else list
    }
    /**
     * A hook run before groups are built; this default does nothing.
     */
    fun CollectionViewGroupHandler.GroupValueCal.beforeInitialTableGroupsMap(
        groups: List<TableGroup>,
        rowBlocksGroupMap: Map<String, List<BlockDTO>>
    ) = Unit

    fun CollectionViewGroupHandler.GroupValueCal.getDisplayGroupValue(
        box: Box<BlockDTO>, tableBlock: BlockDTO, groupValue: String, tableGroup: TableGroup,
    ): List<SegmentDTO> {
        return groupValue.toSegment()
    }

    fun CollectionViewGroupHandler.GroupValueCal.getComparator(
        tableGroupMap: Map<String, TableGroup?>,
    ): Comparator<String> {
        return PinyinComparator
    }
}
