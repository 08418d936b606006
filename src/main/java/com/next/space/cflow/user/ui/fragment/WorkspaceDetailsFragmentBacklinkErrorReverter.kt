package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.databinding.UserFragmentWorkspaceDeatilsBinding
import io.reactivex.rxjava3.functions.Consumer

/**
 * 引用切换错误
 */
internal class WorkspaceDetailsFragmentBacklinkErrorReverter(
    private val binding: UserFragmentWorkspaceDeatilsBinding,
    private val workspace: BlockDTO
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // On failure the switch goes back to the stored value. If no setting is stored, it shows
        // as on.
        binding.refSwitch.isChecked =
            workspace.setting?.isShowBacklink ?: true
    }
}
