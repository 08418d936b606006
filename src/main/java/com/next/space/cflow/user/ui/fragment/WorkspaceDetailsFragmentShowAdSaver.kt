package com.next.space.cflow.user.ui.fragment

import android.view.Gravity
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.databinding.UserFragmentWorkspaceDeatilsBinding
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

/**
 * 广告显示开关
 */
internal class WorkspaceDetailsFragmentShowAdSaver(
    private val workspace: BlockDTO,
    private val fragment: WorkspaceDetailsFragment,
    private val binding: UserFragmentWorkspaceDeatilsBinding
) : Consumer<Boolean> {
    override fun accept(showAd: Boolean) {
        // The request is skipped when the switch already matches the stored value, such as when
        // the switch is set from loaded data.
        if (workspace.isShowAd != showAd) {
            // Errors go through the shared UI error handler. The switch is reset on the main
            // thread so the view is touched on its own thread.
            WorkspaceRepository
                .updateShowAd(fragment.uuid, showAd)
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .observeOn(AndroidSchedulers.mainThread(), false)
                .doOnError {
                    // 更新失败时恢复开关状态
                    binding.adSwitch.isChecked =
                        workspace.isShowAd ?: true
                }
                .subscribe {
                    // The event is tracked only after the update succeeds; a failed update sends
                    // no event.
                    "ad_switch_set".trackEvent("is_open" to showAd.toString())
                }
        }
    }
}
