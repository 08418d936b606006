package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 获取docs预览信息然后解析封面信息
 */
class BlockRepositoryDocsPreviewCoverUpdater(private val origin: BlockDTO) :
    Function<BlockDTO, ObservableSource<out BlockDTO>> {
    override fun apply(block: BlockDTO): ObservableSource<out BlockDTO> {
        // Null ids are sent as empty strings; any failure in fetching or parsing completes empty
        // instead of erroring.
        return BlockRepository.getDocsPreviewInfo(origin.spaceId ?: "", listOf(origin.uuid ?: ""))
            .flatMap(UpdateDocsPreviewDocFunction(origin, block))
            .onErrorComplete()
    }
}
