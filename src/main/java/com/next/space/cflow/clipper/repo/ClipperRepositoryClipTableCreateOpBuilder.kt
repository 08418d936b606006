/*
 * Maps a table block to the stream of operations that create it, for use as a flatMap step;
 * BlockSubmit.createBlockOp does all of the work.
 */
package com.next.space.cflow.clipper.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object ClipperRepositoryClipTableCreateOpBuilder : Function<BlockDTO, ObservableSource<out OpListResult<BlockDTO>>> {
    override fun apply(table: BlockDTO): ObservableSource<out OpListResult<BlockDTO>> {
        return BlockSubmit.createBlockOp(table)
    }
}
