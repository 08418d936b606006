package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.ViewType
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 转换表的函数
 */
internal class TableRepositoryLoadedPageConverter(
    private val viewType: ViewType,
    private val isPage: Boolean,
    private val sampleData: Boolean,
) : Function<BlockDTO, ObservableSource<out OpListResult<BlockDTO>>> {
    override fun apply(it: BlockDTO): ObservableSource<out OpListResult<BlockDTO>> {
        // Delegates to TableRepository.conversionTable with the captured view type, page flag and
        // sample-data flag.
        return TableRepository.conversionTable(it, viewType, isPage, sampleData)
    }
}
