package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.commentIsOpen
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.toOpListResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Flips the comment open flag on the block and submits the changed block.
 */
internal object NoteFragmentCommentOpenToggler : Function<BlockDTO, ObservableSource<out OpListResult<Unit>>> {
    override fun apply(it: BlockDTO): ObservableSource<out OpListResult<Unit>> {
        // The block is changed in place before it is submitted, so the caller's instance sees the
        // new flag too.
        it.commentIsOpen = it.commentIsOpen.not()
        return BlockSubmit.uploadFailed(it).toOpListResult()
    }
}
