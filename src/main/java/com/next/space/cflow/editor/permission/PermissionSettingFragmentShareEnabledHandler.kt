package com.next.space.cflow.editor.permission

import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.editor.databinding.FragmentPermissionSettingBinding
import com.next.space.cflow.editor.utils.GuideHelper
import io.reactivex.rxjava3.functions.Consumer

/**
 * Turns the share switch on, reloads the data and completes the related guide tasks.
 */
internal class PermissionSettingFragmentShareEnabledHandler(
    private val pageBinding: FragmentPermissionSettingBinding,
    private val fragment: PermissionSettingFragment
    ) :
    Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        // Set before the reload, with the no-event setter, so the switch shows on without firing
        // its listener again.
        pageBinding.shareSwitch.setCheckedNoEvent(true)
        fragment.initData()
        // Both guide tasks are completed on every successful result, not only the first share.
        GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_SHARE)
        GuideHelper.complete("aa1c3568-5018-41be-be93-d655747e79c9")
    }
}
