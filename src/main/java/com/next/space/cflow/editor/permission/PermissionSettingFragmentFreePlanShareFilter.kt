package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.isFree
import io.reactivex.rxjava3.functions.Predicate

/**
 * Blocks the event when the workspace is on a free plan: resets the share switch and shows the upgrade dialog.
 */
internal class PermissionSettingFragmentFreePlanShareFilter(private val fragment: PermissionSettingFragment) : Predicate<BlockDTO> {
    override fun test(it: BlockDTO): Boolean {
        if (it.planType.isFree()){
            // Uses the no-event setter so resetting the switch does not re-trigger the switch
            // listener.
            fragment.binding.shareSwitch.setCheckedImmediatelyNoEvent(false)
            UserProvider.instance.showCommonUpgradeDialog(it.uuid?:"")
            // Returning false stops the event downstream, so no share change is committed for free
            // plans.
            return false
        }
        return true
    }

}
