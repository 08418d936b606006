package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.comment.entity.CommentVo
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * After the transaction completes, the result is dropped and the comment list is reloaded instead.
 */
internal class NoteFragmentCommentReloader(private val noteFragment: NoteFragment) : Function<TransactionResult<Unit>, ObservableSource<out List<CommentVo>>> {
    override fun apply(it: TransactionResult<Unit>): ObservableSource<out List<CommentVo>> {
        return noteFragment.updateComment()
    }
}
