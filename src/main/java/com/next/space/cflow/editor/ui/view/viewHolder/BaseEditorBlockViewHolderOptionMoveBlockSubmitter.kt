package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class BaseEditorBlockViewHolderOptionMoveBlockSubmitter(
    private val isMoveUp: Boolean
) : Function<Triple<BlockDTO, String?, String?>, ObservableSource<out TransactionResult<Unit>>> {
    override fun apply(triple: Triple<BlockDTO, String?, String?>): ObservableSource<out TransactionResult<Unit>> {
        val locationId = triple.second
        (Thread.currentThread().stackTrace[2]).let {
            val tag = "${it.fileName}-${it.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "locationId=$locationId")
            }
        }
        // An empty location id emits no transaction, so the chain completes without a result.
        return if (!locationId.isNullOrEmpty()) {
            val op = BlockSubmit.moveBlock(
                triple.third ?: "", triple.first.uuid ?: "", !isMoveUp, locationId, toBlockMemory = triple.first
            )
            BlockRepository.submitAsCurrentSpaceTransArgs(op.toOpListResult())
        } else {
            Observable.empty()
        }
    }
}
