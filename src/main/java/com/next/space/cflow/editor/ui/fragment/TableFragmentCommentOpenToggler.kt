package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.commentIsOpen
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.toOpListResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Flips the block's comment-open flag and submits the changed block, turning the submit result
 * into an OpListResult for the next step.
 */
object TableFragmentCommentOpenToggler : Function<BlockDTO, ObservableSource<out OpListResult<Unit>>> {
    override fun apply(it: BlockDTO): ObservableSource<out OpListResult<Unit>> {
        // The flag is set on the passed block before submitting, so the submit sends the toggled
        // value.
        it.commentIsOpen = !it.commentIsOpen
        return BlockSubmit.uploadFailed(it).toOpListResult()
    }
}
