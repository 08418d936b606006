package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.comment.entity.CommentVo
import io.reactivex.rxjava3.functions.Consumer

/**
 * Consumer that ignores the reloaded comment list it receives.
 */
internal object NoteFragmentReloadedCommentsIgnorer : Consumer<List<CommentVo>> {
    override fun accept(it: List<CommentVo>) {
    }
}
