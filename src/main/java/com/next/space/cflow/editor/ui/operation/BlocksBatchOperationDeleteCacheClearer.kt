package com.next.space.cflow.editor.ui.operation

import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.functions.Function

internal object BlocksBatchOperationDeleteCacheClearer : Function<OpListResult<Unit>, OpListResult<Unit>> {
    override fun apply(it: OpListResult<Unit>): OpListResult<Unit> {
        // The shared cache is cleared and dropped after every delete result, so the next batch
        // starts empty.
        BlocksBatchOperation.cacheMap?.clear()
        BlocksBatchOperation.cacheMap = null
        return it
    }

}
