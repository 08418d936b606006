package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Continues the row-creation chain by applying the template to rowBlock, reusing the pending
 * operations.
 */
internal class TableRepositoryNewRowTemplateApplier(private val rowBlock: BlockDTO, private val applyTemplateId: String) : Function<OpListResult<Any?>, ObservableSource<out BlockDTO>> {
    override fun apply(it: OpListResult<Any?>): ObservableSource<out BlockDTO> {
        return TableRepository.applyTemplateRow(rowBlock, applyTemplateId, it.operations)
    }
}
