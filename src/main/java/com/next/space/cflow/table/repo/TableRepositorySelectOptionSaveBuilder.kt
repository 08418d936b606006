package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.TransactionDTO

import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

internal class TableRepositorySelectOptionSaveBuilder(
    private val tableUuid: String,
    private val propertyId: String,
    private val oldOptionValue: String?,
    private val newOptionValue: String?,
    private val newOptionColor: Int?,
    private val deleteRecordsWhenRemoveOption: Boolean
) : Function<Box<BlockDTO>, SaveDTO> {
    /**
     * Wraps the option edit for one table property in a single transaction, under the table's
     * space.
     */
    override fun apply(box: Box<BlockDTO>): SaveDTO {
        // Throws if the table or its blocks are not in the local store.
        val tableBlocksInDb = TableRepository.getTableBlocksInDb(box, tableUuid)!!
        val table = tableBlocksInDb.tableBlock
        // A null old value or null new value is passed unchanged; what that means is left to
        // createModifySelectOptionsOperations.
        val changeOps = TableRepository.createModifySelectOptionsOperations(
            box,
            tableBlocksInDb,
            propertyId,
            oldOptionValue,
            newOptionValue,
            newOptionColor,
            deleteRecordsWhenRemoveOption
        )
        return SaveDTO(
            arrayListOf(
                TransactionDTO(
                    operations = changeOps,
                    spaceId = table.spaceId ?: ""
                )
            )
        )
    }
}
