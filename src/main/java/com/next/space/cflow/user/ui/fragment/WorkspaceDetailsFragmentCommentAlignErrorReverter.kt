package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.Alignment
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.databinding.UserFragmentWorkspaceDeatilsBinding
import io.reactivex.rxjava3.functions.Consumer

/**
 * 评论栏位置设置错误
 */
internal class WorkspaceDetailsFragmentCommentAlignErrorReverter(
    private val binding: UserFragmentWorkspaceDeatilsBinding,
    private val workspace: BlockDTO
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // On failure the comment switch goes back to the stored alignment: bottom when it is
        // BOTTOM, else top. A missing setting counts as top.
        binding.commentSwitch.selectItem(
            if (workspace.setting?.commentAlignment == Alignment.BOTTOM) 1 else 0
        )
    }
}
