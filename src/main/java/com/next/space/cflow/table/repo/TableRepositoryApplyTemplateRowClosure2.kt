package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.BiFunction
import kotlin.Pair

/**
 * 应用模板行的函数
 */
internal object TableRepositoryApplyTemplateRowClosure2 : BiFunction<BlockDTO, BlockDTO, Pair<BlockDTO, BlockDTO>> {
    /**
     * Zips two blocks into a pair for the next step, keeping argument order.
     */
    override fun apply(p0: BlockDTO, p1: BlockDTO): Pair<BlockDTO, BlockDTO> {
        return Pair(p0, p1)
    }
}
