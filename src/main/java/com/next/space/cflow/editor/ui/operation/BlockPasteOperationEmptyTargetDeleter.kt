package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.model.isEmptyBlock
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.toOpListResult
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * First step of paste-as-copy: an empty target block is deleted so the copy replaces it instead of
 * leaving a blank line.
 */
internal object BlockPasteOperationEmptyTargetDeleter :
    Function<BlockDTO, ObservableSource<out OpListResult<Unit>>> {
    override fun apply(prevBlock: BlockDTO): ObservableSource<out OpListResult<Unit>> {
        // A non-empty target is kept and an empty operation list is passed on, so the next step
        // always receives a result.
        return if (prevBlock.isEmptyBlock) {
            BlockSubmit.deleteBlock(
                prevBlock
            ).toOpListResult()
        } else {
            Observable.just(OpListResult(mutableListOf(), Unit))
        }
    }
}
