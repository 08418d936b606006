package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.BlockRepository

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class TableRepositoryCheckedRecordOpsLoader(
    val propId: String,
    val values: List<SegmentDTO>
) :
    Function<BlockDTO, ObservableSource<out List<OperationDTO>>> {
    /**
     * Loads the row's parent table so the property schema can be read; a missing parent id is
     * looked up as an empty id.
     */
    override fun apply(row: BlockDTO): ObservableSource<out List<OperationDTO>> {
        val flatMap = BlockRepository.getNoteInfo(row.parentId ?: "").flatMap(
            RecordCheckedRow(
                propId,
                values,
                row
            )
        )
        return flatMap
    }
}
