/*
 * Wraps RowPageContentCoverHandler as an RxJava Function: each Box received builds a handler
 * around it, which produces the observable result for the block captured at construction.
 */
package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.table.repo.RowPageContentCoverHandler
import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 通过RowPageContentCoverHandler更新block的封面
 */
class UpdateDocsPreviewCoverFunction(private val block: BlockDTO) :
    Function<Box<BlockDTO>, ObservableSource<out BlockDTO>> {
    override fun apply(it: Box<BlockDTO>): ObservableSource<out BlockDTO> {
        // A new handler is created for every box; none is kept between calls.
        val handler = RowPageContentCoverHandler(it)
        return handler.apply(block)
    }

}
