package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewDTO_
import com.next.space.block.model.table.CollectionViewGroup
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.TransactionDTO
import com.next.space.cflow.table.ui.base.getCurrentGroups
import com.next.space.cflow.table.ui.base.getCurrentGroupsFieldName
import com.zenrorel.speed.collections.toMutableListOrCast

import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function

/**
 *  将新的BoardGroup更新到table view并且更新选择项的信息
 */
internal class TableRepositoryBoardGroupSaveBuilder(
    private val tableUuid: String, private val viewUuid: String,
    private val isCollectionGroup: Boolean,
    private val boardGroup: CollectionViewGroup?,
    private val propertyId: String,
    private val oldBoardGroup: CollectionViewGroup?,
    private val newOptionColor: Int?,
) : Function<Box<BlockDTO>, SaveDTO> {
    /**
     * Builds one transaction that edits the select option and, when boardGroup is non-null, writes
     * the updated group list back to the view.
     */
    override fun apply(box: Box<BlockDTO>): SaveDTO {
        // Throws if the table or its blocks are not in the local store.
        val tableBlocksInDb = TableRepository.getTableBlocksInDb(box, tableUuid)!!
        val table = tableBlocksInDb.tableBlock
        // 从数据库获取视图
        val viewsInDb =
            box.store.boxFor(CollectionViewDTO::class.java).query().equal(
                CollectionViewDTO_.uuid, viewUuid, QueryBuilder.StringOrder.CASE_SENSITIVE
            ).build().find()
        // Throws if no view with viewUuid is stored locally.
        val viewInDb = viewsInDb.firstOrNull()!!
        val boardGroupsInDb = viewInDb.getCurrentGroups(isCollectionGroup).toMutableListOrCast()
        val changeOps = arrayListOf<OperationDTO>()
        // 修改对应选择项信息
        boardGroup?.value = boardGroup?.value?.trim() //去掉前后空格
        // Option operations come first, so removing an option also deletes its records, because
        // deleteRecordsWhenRemoveOption is true.
        changeOps.addAll(
            TableRepository.createModifySelectOptionsOperations(
                box,
                tableBlocksInDb,
                propertyId,
                oldBoardGroup?.value,
                boardGroup?.value,
                newOptionColor = newOptionColor,
                deleteRecordsWhenRemoveOption = true
            )
        )
        // 把boardGroup更新到CollectionViewDTO.groups
        if (boardGroup != null) {
            val groupPropertyId = boardGroup.property
            // assert only runs when JVM assertions are enabled; otherwise a mismatched property
            // passes silently.
            assert(groupPropertyId == propertyId)
            if (oldBoardGroup != null) {
                assert(boardGroup.property == oldBoardGroup.property)
                // Groups are matched by value; if the old value is absent, nothing is replaced and
                // the list is written back unchanged.
                val index = boardGroupsInDb.indexOfFirst { it.value == oldBoardGroup.value }
                if (index >= 0) {
                    boardGroupsInDb[index] = boardGroup // replace
                }
            } else {
                boardGroupsInDb.add(boardGroup)
            }
            // The whole group list is written under the field name chosen by isCollectionGroup.
            changeOps.addAll(
                TableRepository.createViewFormatMultiFieldsOperations(
                    viewInDb,
                    Pair(
                        viewInDb.getCurrentGroupsFieldName(isCollectionGroup),
                        boardGroupsInDb
                    )
                )
            )
        }
        return SaveDTO(
            arrayListOf(
                TransactionDTO( operations = changeOps, spaceId = table.spaceId?:"")
            )
        )
    }
}
