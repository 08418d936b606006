package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.BiFunction
import kotlin.Pair

/**
 * 应用模板行的函数
 */
internal object TableRepositoryTemplateBlockPairZipper : BiFunction<BlockDTO, BlockDTO, Pair<BlockDTO, BlockDTO>> {
    /**
     * Zips two blocks into a pair for the next step, keeping argument order.
     */
    override fun apply(collectionBlock: BlockDTO, templateBlock: BlockDTO): Pair<BlockDTO, BlockDTO> {
        return Pair(collectionBlock, templateBlock)
    }
}
