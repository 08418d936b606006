/*
 * Ignores its Unit input and returns the operations that create the row given at construction, so
 * row creation can follow any step that emits Unit.
 */
package com.next.space.cflow.clipper.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.Unit

internal class ClipperRepositoryRowCreateOpBuilder(private val row: BlockDTO) :
    Function<Unit, ObservableSource<out OpListResult<BlockDTO>>> {
    override fun apply(it: Unit): ObservableSource<out OpListResult<BlockDTO>> {
        return BlockSubmit.createBlockOp(row)
    }
}
