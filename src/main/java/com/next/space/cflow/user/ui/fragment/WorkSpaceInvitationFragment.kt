/*
 * Shows a workspace's invitation text and expiry, and lets the user copy, share or reset it. On
 * every resume the invitation for the workspace id passed as an extra is fetched. It is then
 * combined with the inviter's user record and the matching workspace block, and bound into the
 * views. loadData is the one pipeline used by both the normal fetch and the reset, so either one
 * replaces the displayed text when it emits. Copy and share read the text back out of
 * invitationDetail, so they act on whatever was last bound.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.dialog.ShareMenuDialogFragment
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.bindTitleBarLeftButton
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.api.InvitationApiService
import com.next.space.cflow.user.api.WorkSpaceApiService
import com.next.space.cflow.user.databinding.UserFragmentWorkspaceInvitationBinding
import com.next.space.cflow.user.model.InvitationDTO
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.apiService
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.DateUtils
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.Date

class WorkSpaceInvitationFragment :
    BaseFragment<Boolean>(com.next.space.cflow.user.R.layout.user_fragment_workspace_invitation) {

    companion object {
        /**
         * Argument key holding the workspace id whose invitation is shown, read through the
         * workspaceId delegate.
         */
        const val KEY_WORKSPACE_ID = "workspace_id"
    }

    private val binding by viewBinding(UserFragmentWorkspaceInvitationBinding::bind)
    /**
     * When the extra is absent this stays null, and neither onResume nor reset loads anything.
     */
    private var workspaceId by bindExtra<String>(KEY_WORKSPACE_ID)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Loading here rather than in onViewCreated refetches the invitation each time the fragment
     * returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        workspaceId?.let {
            loadData(getInvitation(it))
        }
    }

    private fun initView() {
        bindTitleBarLeftButton(binding.titleBar)
        // The right button replaces the left one; the enter button only shows with the right button
        binding.titleBar.rightButton.isVisible = binding.titleBar.leftButton.isVisible.not()
        binding.userEnterWorksapce.isVisible = binding.titleBar.rightButton.isVisible
        binding.titleBar.leftButton.clicksThrottle()
            .bindLifecycle(this)
            .subscribe { findSafeNavController()?.navigationUp() }
        binding.titleBar.rightButton.clicksThrottle()
            .bindLifecycle(this)
            .subscribe { findSafeNavController()?.navigationUp() }
        binding.copyInvitation.clicksThrottle()
            .bindLifecycle(this)
            .subscribe { copy() }
        binding.shareInvitation.clicksThrottle()
            .bindLifecycle(this)
            .subscribe { share() }
        binding.userEnterWorksapce.clicksThrottle()
            .bindLifecycle(this)
            .subscribe {
                // A true result marks that the user chose to enter the workspace, as opposed to
                // the plain back or right buttons, which navigate up without setting it.
                setComponentResult(true)
                findSafeNavController()?.navigationUp()
            }
        binding.invitationReset.clicksThrottle()
            .bindLifecycle(this)
            .subscribe { showResetDialog() }
    }

    /**
     * Errors anywhere in the chain, including the HTTP mapping, are passed to the UI error
     * transformer and shown centered. The view is only updated from the main thread after that
     * point.
     */
    private fun loadData(invitationSrc: Observable<InvitationDTO>) {
        invitationSrc.flatMap {
            // Both inviterId and spaceId must be non-null here, because the !! operator throws
            // otherwise and the chain then ends in the error path.
            getUserAndWorkspace(it.inviterId!!, it.spaceId!!).map { pair ->
                Triple(pair.first, pair.second, it)
            }
        }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe { (user, workspace, invitation) ->
                bindData(user, workspace, invitation)
            }
    }

    private fun bindData(user: UserDTO, workspace: BlockDTO, invitation: InvitationDTO) {
        // The nickname is always passed empty, so the text is built from the workspace title, the
        // invitation uuid and the inviter's invite code only.
        val invitationText = getInvitationText(
            "",
            workspace.title.orEmpty(),
            invitation.uuid,
            user.inviteCode.orEmpty()
        )
        binding.invitationDetail.setText(invitationText)
        // The expiration label is only written when the invitation carries a timestamp. Without
        // one, the label keeps whatever it showed before.
        invitation.expirationAt?.let {
            setExpirationTime(Date(it))
        }
    }

    private fun getInvitation(workspaceId: String): Observable<InvitationDTO> {
        return apiService(WorkSpaceApiService::class.java).getInvitation(workspaceId)
            .map(HttpResultFunction())
    }

    private fun getUserAndWorkspace(
        userId: String,
        workspaceId: String
    ): Observable<Pair<UserDTO, BlockDTO>> {
        // combineLatest emits again whenever either source emits after both have produced a value,
        // so bindData can run several times for one invitation.
        return Observable.combineLatest(
            UserProvider.getInstance().getUser(userId),
            WorkspaceRepository.getAll().map { it.first { it.uuid == workspaceId } }
        ) { userDTO, blockDTO ->
            Pair(userDTO, blockDTO)
        }
    }


    /**
     * The reset response goes through the same loadData pipeline, so the new invitation's text and
     * expiry replace the current ones on success.
     */
    private fun reset() {
        workspaceId?.let {
            loadData(resetInvitation(it))
        }


    }

    private fun resetInvitation(workspaceId: String): Observable<InvitationDTO> {
        return apiService(InvitationApiService::class.java).reset(workspaceId)
            .map(HttpResultFunction())
    }


    private fun getInvitationText(
        nickName: String,
        spaceTitle: String,
        invitationId: String?,
        userInviteCode: String
    ): String {
        return UserProvider.getInstance().getInvitationText(
            nickName,
            spaceTitle,
            invitationId,
            userInviteCode
        )
    }


    /**
     * Copies the text as currently displayed, not a freshly built one.
     */
    private fun copy() {
        val value = binding.invitationDetail.text
        value.let {
            SystemUtils.copyTextToClipboard(value)
            ToastUtils.showToast(getString(R.string.user_invitation_copied))
        }


    }

    private fun share() {
        ShareMenuDialogFragment.newInstance(0, binding.invitationDetail.text.toString())
            .show(
                childFragmentManager,
                ShareMenuDialogFragment::class.java.name
            )
    }

    private fun showResetDialog() {
        val context = requireContext()
        // In this dialog the left button confirms and triggers the reset, while the right button
        // only dismisses.
        showDialog(childFragmentManager, TopButtonStyle.DELETE_2) {
            setTitle(context.getString(R.string.user_invitation_reset_title))
            setContent(context.getString(R.string.user_invitation_reset_content))
            setLeftButtonText(applicationContext.getString(R.string.user_fragment_workspace_invitation_text_2))
            setRightButtonText(context.getString(R.string.cancel))
            setLeftClickListener {
                reset()
                dismiss()
            }
            setRightClickListener {
                dismiss()
            }
        }
    }

    /**
     * The expiry label is produced by formatting the epoch milliseconds of the date with the
     * pattern string resource.
     */
    private fun setExpirationTime(date: Date) {
        this.binding.expirationTime.text =
            DateUtils.format(
                getString(R.string.user_invitation_expiration_time),
                date.time
            )
    }


}
