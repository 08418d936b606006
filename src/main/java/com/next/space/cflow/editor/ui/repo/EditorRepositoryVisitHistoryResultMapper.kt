package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.setRefBlock
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.bean.SearchRecordResultDTO
import com.next.space.cflow.editor.common.BlockFindInlineRefPageFunction
import io.reactivex.rxjava3.functions.Function

/**
 * Turns history records into page results, keeping only records whose block is present and NORMAL,
 * in list order.
 */
internal object EditorRepositoryVisitHistoryResultMapper : Function<SearchRecordResultDTO, List<SearchPageResultDto>> {
    override fun apply(result: SearchRecordResultDTO): List<SearchPageResultDto> {
        val searchPageResultDtoList: MutableList<SearchPageResultDto> = mutableListOf()
        if (result.recordMap?.blocks != null) {
            // The box may be unavailable; inline ref lookup is then skipped while results are
            // still built.
            val box = BlockRepository.getBoxSync()
            var inlineFunction: BlockFindInlineRefPageFunction? = null
            box?.let {
                inlineFunction = BlockFindInlineRefPageFunction(box)
            }
            result.list.forEach { record ->
                result.recordMap.blocks!![record.uuid]?.let {
                    if (it.status == BlockStatus.NORMAL) {
                        val searchPath = mutableListOf<BlockDTO>()
                        EditorRepository.searchPath(it, result.recordMap.blocks!!, searchPath)
                        searchPageResultDtoList.add(SearchPageResultDto(it, searchPath))

                        when (it.type) {
                            BlockType.Ref, BlockType.REFERENCE_COLLECTION, BlockType.REFERENCE_COLLECTION_PAGE -> {
                                // A missing ref uuid looks up an empty key, and a missing ref
                                // block leaves the block without a ref set.
                                val refBlockDTO = result.recordMap.blocks!![it.data?.ref?.uuid ?: ""]
                                if (null != refBlockDTO) {
                                    it.setRefBlock(refBlockDTO)
                                }
                            }

                            else -> {}
                        }

                        // Applied to the block and each ancestor on its path, so titles along the
                        // path resolve inline refs too.
                        inlineFunction?.apply(it)
                        searchPath.forEach { block ->
                            inlineFunction?.apply(block)
                        }
                    }
                }
            }
        }
        return searchPageResultDtoList
    }

}
