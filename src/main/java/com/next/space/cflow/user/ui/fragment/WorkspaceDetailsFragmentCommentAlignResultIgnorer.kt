package com.next.space.cflow.user.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * 评论栏位置设置忽略
 */
internal object WorkspaceDetailsFragmentCommentAlignResultIgnorer : Consumer<Boolean> {
    /**
     * Success needs no action because the switch already shows the new state.
     */
    override fun accept(it: Boolean) {
    }
}
