/*
 * Pairs each export task result with the fixed block given at construction, so later stages such
 * as the poller know which block the task belongs to.
 */
package com.next.space.cflow.cloud.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.cloud.model.ExportTaskResultDTO
import io.reactivex.rxjava3.functions.Function

/**
 * pair the block with its export task result
 */
internal class ExportFileFragmentBlockTaskPairer(
    private val block: BlockDTO
) : Function<ExportTaskResultDTO, Pair<BlockDTO, ExportTaskResultDTO>> {
    override fun apply(it: ExportTaskResultDTO): Pair<BlockDTO, ExportTaskResultDTO> = Pair(block, it)
}
