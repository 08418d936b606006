/*
 * Wraps a found table in a present OptionalX, giving it the same type as the empty fallback used
 * on error.
 */
package com.next.space.cflow.clipper.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.OptionalX

import io.reactivex.rxjava3.functions.Function

internal object ClipperRepositoryFoundTableWrapper : Function<BlockDTO, OptionalX<BlockDTO>> {
    override fun apply(it: BlockDTO): OptionalX<BlockDTO> {
        return OptionalX.of(it)
    }
}
