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
        // On failure the switch shows whether the stored comment alignment is BOTTOM. A missing
        // setting counts as not bottom.
        binding.refSwitch.isChecked =
            workspace.setting?.commentAlignment == Alignment.BOTTOM
    }
}
