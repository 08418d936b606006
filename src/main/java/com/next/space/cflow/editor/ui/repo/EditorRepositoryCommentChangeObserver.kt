package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.zenrorel.objectbox.observable

import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.TimeUnit

/**返回数据库中评论相关的变更
 */
object EditorRepositoryCommentChangeObserver : Function<Box<BlockDTO>, ObservableSource<out Class<*>>> {
    override fun apply(t: Box<BlockDTO>): ObservableSource<out Class<*>> {
        // Filtering before sampling means a burst of unrelated changes cannot hide a comment
        // change inside the same 10 ms window.
        return t.store.observable().filter(CommentChangeFilter)
            .sample(10L, TimeUnit.MILLISECONDS)
    }
}
