package com.next.space.cflow.block

import com.next.space.block.request.OperationDTO
import io.reactivex.rxjava3.functions.Function

/**
 * Turns any commit error into an empty result, so the downstream cleanup receives an empty batch
 * and returns without changes.
 */
object BlockRepositoryCommitErrorToEmptyBatch : Function<Throwable, Collection<OperationDTO>> {
    override fun apply(it: Throwable): Collection<OperationDTO> {
        return emptyList()
    }
}
