package com.next.space.cflow.user.ui.fragment

import android.annotation.SuppressLint
import android.view.View
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.SpaceSettingDTO
import com.next.space.block.model.space.PlanType
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.SpaceSecuritySettings
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.isForTeam
import com.next.space.kmm.common.KmmApp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

/**
 * Rx consumer that rebuilds the workspace details screen for the logged-in user, given by login
 * id, from the workspace's plan type and that user's membership and role.
 */
internal class WorkspaceDetailsFragmentPermissionUiRefresher(
    private val workspace: BlockDTO,
    private val owner: WorkspaceDetailsFragment,
    private val planType: PlanType
) : Consumer<String> {

    /**
     * Runs on whatever thread emits the login id; the view writes below assume the main thread,
     * while the space-view lookup is moved there explicitly with observeOn.
     */
    @SuppressLint("SetTextI18n", "CheckResult")
    @Throws(Throwable::class)
    override fun accept(loginId: String) {
        val userService = UserProvider.getInstance()
        userService.getSpaceViewBySpaceId(workspace.uuid.orEmpty())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(WorkspaceDetailsFragmentSpaceViewSwitchesUpdater(owner))
        // Income statistics start hidden and are shown again only for editors of a team space or
        // members of a personal space, so no branch that skips them leaves them visible from an
        // earlier refresh.
        owner.binding.spaceIncomeStatisticsTitle.visibility = View.GONE
        owner.binding.spaceIncomeStatisticsLayout.visibility = View.GONE
        // On a team plan, editing rights need a member entry with this login id and role EDITOR;
        // on any other plan they are always granted. This flag also gates the security section
        // further down.
        var hasEditorAccess = false
        if (planType.isForTeam()) {
            hasEditorAccess =
                owner.getMembers(workspace).any { it.userId == loginId && it.role == PermissionDTO.PermissionRole.EDITOR }
        } else {
            hasEditorAccess = true
        }
        if (planType.isForTeam()) {
            // Template controls only exist for non-team plans.
            owner.binding.templateContainer.makeGone()
            val memberIndex =
                owner.getMembers(workspace).indexOfFirst { it.userId == loginId }
            // indexOfFirst returns -1 when the user is not in the member list, which falls through
            // to the read-only, non-member layout.
            if (memberIndex >= 0) {
                owner.showDomainHomepage(hasEditorAccess, workspace)
                owner.showOthersSwitch(hasEditorAccess, workspace)
                if (hasEditorAccess) {
                    owner.binding.userIcon.isEnabled = true
                    owner.binding.iconEditable.visibility = View.VISIBLE
                    owner.binding.iconEditable.isEnabled = true
                    owner.binding.nameEt.isEnabled = true
                    owner.binding.nameEt.setDrawable(0, 0, R.drawable.ic_menu_rename, 0)
                    owner.binding.workspaceSharePageTitle.visibility = View.VISIBLE
                    owner.binding.sharePageLayer.visibility = View.VISIBLE
                    owner.binding.workspaceMembersTitle.visibility = View.VISIBLE
                    owner.binding.memberLayout.visibility = View.VISIBLE
                    // When KmmApp.isPrepare() is true the member list entry stays hidden even for
                    // editors.
                    owner.binding.workspaceMembers.visibility =
                        if (KmmApp.isPrepare()) View.GONE else View.VISIBLE
                    owner.binding.workspaceExternalCollaborators.visibility = View.VISIBLE
                    owner.binding.leaveBtn.visibility = View.VISIBLE
                    owner.binding.delBtn.visibility = View.VISIBLE
                    // Income statistics also need the environment's withdraw ability; without it
                    // they stay hidden whatever the role.
                    owner.binding.spaceIncomeStatisticsTitle.visibility =
                        if (AppEnvironment.ability.withdraw) View.VISIBLE else View.GONE
                    owner.binding.spaceIncomeStatisticsLayout.visibility =
                        if (AppEnvironment.ability.withdraw) View.VISIBLE else View.GONE
                    owner.setHasViewAuthority(
                        owner.binding.spaceVersionLayout,
                        true
                    )
                    owner.setHasViewAuthority(
                        owner.binding.spaceCapacityLayout,
                        true
                    )
                } else {
                    // A team member without EDITOR role can still see sharing and members and
                    // leave, but cannot rename, change the icon or delete.
                    owner.binding.userIcon.isEnabled = false
                    owner.binding.iconEditable.visibility = View.GONE
                    owner.binding.iconEditable.isEnabled = false
                    owner.binding.nameEt.isEnabled = false
                    owner.binding.nameEt.setDrawable(0, 0, 0, 0)
                    owner.binding.workspaceSharePageTitle.visibility = View.VISIBLE
                    owner.binding.sharePageLayer.visibility = View.VISIBLE
                    owner.binding.workspaceMembersTitle.visibility = View.VISIBLE
                    owner.binding.memberLayout.visibility = View.VISIBLE
                    owner.binding.workspaceMembers.visibility =
                        if (KmmApp.isPrepare()) View.GONE else View.VISIBLE
                    owner.binding.workspaceExternalCollaborators.visibility = View.VISIBLE
                    owner.binding.leaveBtn.visibility = View.VISIBLE
                    owner.binding.delBtn.visibility = View.GONE
                    owner.setHasViewAuthority(
                        owner.binding.spaceVersionLayout,
                        false
                    )
                    owner.setHasViewAuthority(
                        owner.binding.spaceCapacityLayout,
                        false
                    )
                }
            } else {
                // Not a member: everything except the leave button is hidden or disabled.
                owner.showDomainHomepage(false, workspace)
                owner.showOthersSwitch(false, workspace)
                owner.binding.userIcon.isEnabled = false
                owner.binding.iconEditable.visibility = View.GONE
                owner.binding.iconEditable.isEnabled = false
                owner.binding.nameEt.isEnabled = false
                owner.binding.nameEt.setDrawable(0, 0, 0, 0)
                owner.binding.workspaceSharePageTitle.visibility = View.GONE
                owner.binding.sharePageLayer.visibility = View.GONE
                owner.binding.workspaceMembersTitle.visibility = View.GONE
                owner.binding.memberLayout.visibility = View.GONE
                owner.binding.workspaceMembers.visibility = View.GONE
                owner.binding.workspaceExternalCollaborators.visibility = View.GONE
                owner.binding.leaveBtn.visibility = View.VISIBLE
                owner.binding.delBtn.visibility = View.GONE
                owner.setHasViewAuthority(
                    owner.binding.spaceVersionLayout,
                    false
                )
                owner.setHasViewAuthority(
                    owner.binding.spaceCapacityLayout,
                    false
                )
            }
        } else {
            val members = owner.getMembers(workspace)
            owner.binding.templateContainer.makeVisible()
            // skipInitialValue drops the current checked state emitted on subscribe, so only user
            // toggles reach the handler. A new subscription is added on every refresh and is not
            // kept or disposed here.
            owner.binding.templateSwitch.checkedChanges().skipInitialValue()
                .subscribe(WorkspaceDetailsFragmentTemplateSwitchSaver)

            val memberIndex = members.indexOfFirst { it.userId == loginId }
            if (memberIndex >= 0) {
                // On non-team plans any listed member is treated as having full rights, matching
                // hasEditorAccess being true.
                owner.showDomainHomepage(true, workspace)
                owner.showOthersSwitch(true, workspace)
                owner.binding.userIcon.isEnabled = true
                owner.binding.iconEditable.visibility = View.VISIBLE
                owner.binding.iconEditable.isEnabled = true
                owner.binding.nameEt.isEnabled = true
                owner.binding.nameEt.setDrawable(0, 0, R.drawable.ic_menu_rename, 0)
                owner.binding.workspaceSharePageTitle.visibility = View.VISIBLE
                owner.binding.sharePageLayer.visibility = View.VISIBLE
                owner.binding.workspaceMembersTitle.visibility = View.VISIBLE
                owner.binding.memberLayout.visibility = View.VISIBLE
                // Unlike the team branch, the member list entry is always hidden here regardless
                // of isPrepare.
                owner.binding.workspaceMembers.visibility = View.GONE
                owner.binding.workspaceExternalCollaborators.visibility = View.VISIBLE
                // Members of a non-team space get delete but no leave button.
                owner.binding.leaveBtn.visibility = View.GONE
                owner.binding.delBtn.visibility = View.VISIBLE
                owner.binding.spaceIncomeStatisticsTitle.visibility =
                    if (AppEnvironment.ability.withdraw) View.VISIBLE else View.GONE
                owner.binding.spaceIncomeStatisticsLayout.visibility =
                    if (AppEnvironment.ability.withdraw) View.VISIBLE else View.GONE
                owner.setHasViewAuthority(
                    owner.binding.spaceVersionLayout,
                    true
                )
                owner.setHasViewAuthority(
                    owner.binding.spaceCapacityLayout,
                    true
                )
            } else {
                owner.showDomainHomepage(false, workspace)
                owner.showOthersSwitch(false, workspace)
                owner.binding.userIcon.isEnabled = false
                owner.binding.iconEditable.visibility = View.GONE
                owner.binding.iconEditable.isEnabled = false
                owner.binding.nameEt.isEnabled = false
                owner.binding.nameEt.setDrawable(0, 0, 0, 0)
                owner.binding.workspaceSharePageTitle.visibility = View.GONE
                owner.binding.sharePageLayer.visibility = View.GONE
                owner.binding.workspaceMembersTitle.visibility = View.GONE
                owner.binding.memberLayout.visibility = View.GONE
                owner.binding.workspaceMembers.visibility = View.GONE
                owner.binding.workspaceExternalCollaborators.visibility = View.GONE
                owner.binding.leaveBtn.visibility = View.VISIBLE
                owner.binding.delBtn.visibility = View.GONE
                owner.setHasViewAuthority(
                    owner.binding.spaceVersionLayout,
                    false
                )
                owner.setHasViewAuthority(
                    owner.binding.spaceCapacityLayout,
                    false
                )
            }
        }

        // 安全设置
        if (hasEditorAccess && !KmmApp.isPrepare()) {
            owner.binding.securityTitle.makeVisible()
            owner.binding.securityLayer.makeVisible()

            // 未开启安全设置时禁用开关，否则读取开关状态展示
            if (!SpaceSecuritySettings.isEnableSecuritySettings(workspace)) {
                // setCheckedNoEvent resets each switch without firing its change listener, so the
                // refresh itself does not write settings back.
                owner.binding.disableShareSwitch.disable()
                owner.binding.disableShareSwitch.setCheckedNoEvent(false)
                owner.binding.disableGuestsSwitch.disable()
                owner.binding.disableGuestsSwitch.setCheckedNoEvent(false)
                owner.binding.disableExportSwitch.disable()
                owner.binding.disableExportSwitch.setCheckedNoEvent(false)
                owner.binding.spaceWatermarkSwitch.disable()
                owner.binding.spaceWatermarkSwitch.setCheckedNoEvent(false)

                owner.binding.imageWatermarkSwitch.disable()
                owner.binding.imageWatermarkSwitch.setCheckedNoEvent(false)
                // Returns early, so the enabled-state and watermark text code below only runs when
                // security settings are on.
                return
            }

            // setting may be null; every flag then reads as false through the == true comparisons.
            val settings: SpaceSettingDTO? = workspace.setting
            owner.binding.disableShareSwitch.enable()
            owner.binding.disableShareSwitch.setCheckedNoEvent(settings?.abandonedPublicShare == true)
            owner.binding.disableGuestsSwitch.enable()
            owner.binding.disableGuestsSwitch.setCheckedNoEvent(settings?.abandonedGuest == true)
            owner.binding.disableExportSwitch.enable()
            owner.binding.disableExportSwitch.setCheckedNoEvent(settings?.abandonedExport == true)
            owner.binding.spaceWatermarkSwitch.enable()
            owner.binding.spaceWatermarkSwitch.setCheckedNoEvent(settings?.openWatermark == true)

            owner.binding.imageWatermarkSwitch.enable()
            owner.binding.imageWatermarkSwitch.setCheckedNoEvent(settings?.openImageWatermark == true)
            // Custom watermark text is shown only when the switch is on and the text is non-empty;
            // otherwise the default description string is used.
            if (owner.binding.imageWatermarkSwitch.isChecked && !settings?.imageWatermarkText.isNullOrEmpty()) {
                owner.binding.imageWatermarkDescription.setText(settings?.imageWatermarkText ?: "")
            } else {
                owner.binding.imageWatermarkDescription.setText(R.string.image_water_mark_desc)
            }
        } else {
            owner.binding.securityTitle.makeGone()
            owner.binding.securityLayer.makeGone()
        }
    }
}
