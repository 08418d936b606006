package com.next.space.cflow.cloud.ui.fragment

import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.comment.entity.CommentVo

import io.reactivex.rxjava3.core.ObservableSource

import kotlin.Unit

/**
 * Once the transaction result arrives, switches to reloading the comment list and discards that
 * result.
 */
internal class BaseCloudFragmentCommentListReloader(
    private val fragment: BaseCloudFragment,
) : io.reactivex.rxjava3.functions.Function<TransactionResult<Unit>, ObservableSource<out @JvmSuppressWildcards List<CommentVo>>> {
    override fun apply(it: TransactionResult<Unit>): ObservableSource<out @JvmSuppressWildcards List<CommentVo>> {
        return fragment.updateComment()
    }
}
