package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.comment.entity.CommentVo
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class TableFragmentCommentReloader(val fragment: TableFragment) :
    Function<TransactionResult<Unit>, ObservableSource<out List<CommentVo>>> {
    /**
     * The transaction result is ignored; any completed submit triggers a fresh comment load from
     * the fragment.
     */
    override fun apply(it: TransactionResult<Unit>): ObservableSource<out List<CommentVo>> {
        return fragment.updateComment()

    }
}
