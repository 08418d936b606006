package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Copies the content of the template row identified by templateRowId into the given block.
 */
internal class TableRepositoryTemplateRowContentCopier(private val templateRowId: String) : Function<BlockDTO, ObservableSource<out Any>> {
    override fun apply(it: BlockDTO): ObservableSource<out Any> {
        return BlockRepository.copyPage(it, templateRowId)
    }
}
