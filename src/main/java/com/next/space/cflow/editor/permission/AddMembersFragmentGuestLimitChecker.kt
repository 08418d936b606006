package com.next.space.cflow.editor.permission

import com.next.space.block.model.space.PlanDetails
import com.next.space.block.model.user.GuestsResultDTO
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.editor.bean.PermissionsCategory
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.model.checkUpLimit
import com.zenrorel.application.getApplicationContext

import io.reactivex.rxjava3.functions.Consumer

internal class AddMembersFragmentGuestLimitChecker(
    private val fragment: AddMembersFragment,
    private val item: PermissionsCategory
) : Consumer<Pair<GuestsResultDTO, PlanDetails>> {

    override fun accept(pair: Pair<GuestsResultDTO, PlanDetails>) {
        val (guestsResult, planDetail) = pair
        val guest = planDetail.guest
        // Only enforces the guest cap when checkUpLimit reports the limit reached; otherwise the
        // member is added directly.
        if (guest.checkUpLimit(guestsResult.results?.size)) {
            // A user who is already a guest does not raise the count, so they may still be added
            // at the limit.
            val existingGuest = guestsResult.results?.firstOrNull {
                it.userId == item.userEntity?.uuid
            }
            if (existingGuest != null) {
                fragment.addMember(item)
            } else {
                val childFragmentManager = fragment.childFragmentManager
                // Blocks a new guest at the limit and shows the plan's maximum in the warning.
                showDialog(childFragmentManager, TopButtonStyle.SINGLE_BUTTON) {
                    // 设置弹窗标题
                    title = getApplicationContext().getString(
                        R.string.addmembersfragment_kt_str_0
                    )
                    // 设置弹窗内容
                    content = getApplicationContext().getString(
                        R.string.external_collaborators_over_limit_target_warnning,
                        guest?.max.toString()
                    )
                    // 设置左按钮文字并立即设置点击监听
                    leftButtonText = getApplicationContext().getString(R.string.got_it)

                    leftButtonListener = {
                        // 点击按钮后关闭弹窗
                        dismiss()
                    }
                }
            }
        } else {
            fragment.addMember(item)
        }
    }
}
