/*
 * Renders a screen that shows a page's share-by-link invitation and lets the user reset it or send
 * it on. The screen shows the invitation's role, a link built from the configured web host, the
 * page id and the invitation uuid, and the invitation's expiry. The invitation lives in one
 * remembered MutableState. A launched effect fills it when the screen opens, and the reset flow
 * overwrites it after the repository returns a new invitation. Choosing a different role in the
 * permission dialog stores it in pendingRole and opens the reset confirmation, which takes that
 * role and clears it. The plain reset button reaches the same confirmation with no pending role.
 * Page details and the signed-in user are collected only to fill the copied or shared message.
 */
package com.next.space.cflow.editor.permission

import android.view.Gravity
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.preview.previewWrapper
import android.os.Bundle
import android.project.com.editor_provider.model.getDisplayTitle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.page.BlockInvitationDTO
import com.next.space.cflow.arch.activity.findNavController
import com.next.space.cflow.arch.compose.IComposePage
import com.next.space.cflow.arch.compose.LocalLifecycleOwnerApp
import com.next.space.cflow.arch.compose.colorResource
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.http.GlobalHostConfig
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.displayName
import com.next.space.kmm.base.launchInWithCatchError
import com.next.space.kmmui.base.collectAsStateLazy
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.widget.AppButton
import com.next.space.kmmui.widget.AppButtonStyle
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.utils.DateUtils
import com.zenrorel.view.utils.SystemUtils
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx3.asFlow

/**
 * Renders the page with no extras, so the page id falls back to an empty string and the invitation
 * state starts empty.
 */
@Preview
@Composable
private fun preview() {
    previewWrapper {
        CooperationInviteByLinkPage()
    }
}

/**
 * Besides pendingRole the page keeps no state of its own; the page id comes from the extras bundle
 * built by createExtras, and all other data is held in Compose state inside content.
 */
class CooperationInviteByLinkPage : IComposePage {

    companion object {
        /**
         * The bundle is meant as this page's extras; content reads the page id back under the same
         * key, and a missing key becomes an empty string.
         */
        fun createExtras(pageId: String): Bundle = Bundle().apply {
            putString(ARGS_PAGE_ID, pageId)
        }

        private const val ARGS_PAGE_ID = "page_id"
    }

    /**
     * Set by the role picker callback just before showResetConfirm runs, then read and cleared
     * there, so it carries one picked role into exactly one confirmation dialog.
     */
    private var pendingRole: PermissionDTO.PermissionRole? = null

    @Composable
    override fun content(extra: Bundle?) {
        // A missing bundle is handled like a bundle without a page id.
        val extras = extra ?: Bundle()
        val lifecycleOwner = LocalLifecycleOwnerApp.current
        val context = LocalContext.current

        //获取页面详情
        val pageId = extras.getString(ARGS_PAGE_ID) ?: ""
        // Starts as null until the database lookup emits, so the page-title slot of the shared
        // message stays empty until then.
        val pageDto by collectAsStateLazy(null) {
            BlockRepository.getNoteInDb(pageId).asFlow()
        }
        // A null user, or one without a display name, leaves the sender slot of the shared message
        // empty.
        val loginUser by collectAsStateLazy(null) {
            UserProvider.instance.loginUser.asFlow()
        }
        // One state holder is shared by the loader, the role label, the link text, the expiry line
        // and the reset flow; remember keeps it across recompositions.
        val invitation = remember { mutableStateOf<BlockInvitationDTO?>(null) }

        // Keyed on pageId, so the loader runs on first composition and again only if the page id
        // changes; it gets the state holder to store the fetched invitation in.
        LaunchedEffect(pageId, block = CooperationInviteByLinkPageInvitationLoader(pageId, invitation))

        Column(Modifier.padding(horizontal = 16.dp)) {
            //标题
            Title()
            //权限选择器
            Row(
                Modifier
                    .padding(top = 12.dp)
                    .fillMaxWidth().height(50.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "${stringResource(R.string.cooperationinvitebylinkpage_1690787432087_0)}",
                    color = colorResource(R.color.text_color_1),
                    style = AppTextStyle.c3_14px_regular,
                )
                // Picking the role that the current invitation already has opens no dialog and
                // leaves pendingRole untouched.
                AppButton(
                    onClick = {
                        showPermissionChooser(lifecycleOwner) { role ->
                            if (invitation.value?.role != role) {
                                // The chosen role is held for the reset dialog only. The current
                                // invitation is replaced once the reset succeeds, so the label
                                // keeps the active link's role until then. A null
                                // invitation keeps WRITER as the displayed fallback.
                                pendingRole = role
                                //修改权限
                                showResetConfirm(lifecycleOwner, invitation)
                            }
                        }
                    },
                    style = AppButtonStyle.Plain,
                    contentPadding = PaddingValues()
                ) {
                    // Until an invitation with a role is loaded, the label shows the WRITER name,
                    // which matches the role the reset request falls back to.
                    Text(
                        text = CooperationType.PERMISSION.readableName(
                            context,
                            invitation.value?.role ?: PermissionDTO.PermissionRole.WRITER
                        ),
                        color = colorResource(R.color.text_color_1),
                        style = AppTextStyle.c3_14px_regular,
                    )
                    Image(
                        painter = painterResource(R.drawable.ic_down_16),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(colorResource(R.color.icon_color_1)),
                        modifier = Modifier.padding(start = 2.dp)
                    )
                }
            }
            //邀请链接
            val url = "https://${GlobalHostConfig.h5Host}/login/?page=${pageId}&cooperate=${invitation.value?.uuid}"
            // Recomposes whenever the invitation state changes; the string is built the same way
            // as url, which is what goes into the shared message.
            Text(
                text = "https://${GlobalHostConfig.h5Host}/login/?page=${pageId}&cooperate=${invitation.value?.uuid}",
                modifier = Modifier
                    .border(
                        1.dp,
                        colorResource(R.color.divider_color_1),
                        RoundedCornerShape(2.dp)
                    )
                    .padding(0.5.dp)
                    .background(colorResource(R.color.bg_color_1), RoundedCornerShape(2.dp))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                color = colorResource(R.color.text_color_4),
                style = AppTextStyle.c3_14px_regular,
            )

            // From here pendingRole is null, because the picker path clears it as soon as its own
            // confirmation opens. A reset started here therefore keeps the current invitation's
            // role.
            AppButton(
                onClick = {
                    showResetConfirm(lifecycleOwner, invitation)
                },
                modifier = Modifier
                    .padding(vertical = 12.dp)
                    .fillMaxWidth(),
                color = colorResource(R.color.bg_color_1),
            ) {
                Text(
                    text = stringResource(R.string.cooperation_guest_reset),
                    color = colorResource(R.color.text_color_4),
                    style = AppTextStyle.c5_12px_regular,
                )
            }

            // With no expiration time the date is null and the message below gets an empty string
            // in its place.
            val date = invitation.value?.expirationAt?.let {
                DateUtils.format(stringResource(R.string.workspaceupgradeteamfragment_kt_str_3), it)
            }
            Text(
                text = stringResource(R.string.cooperation_expiration_msg, date ?: ""),
                color = colorResource(R.color.text_color_4),
                style = AppTextStyle.c5_12px_regular,

                )
            // The weighted spacer takes the leftover height, which pushes the action row to the
            // bottom of the column.
            Spacer(Modifier.weight(1f))

            //拼装语句
            val inviteText =
                stringResource(
                    R.string.cooperationinvitebylinkpage_1690787432089_2,
                    loginUser?.displayName?.name ?: "",
                    pageDto?.getDisplayTitle() ?: "",
                    url,
                    "FlowUs"
                )

            // Both buttons use weight 1f, so they share equally the width left after the 20dp gap
            // and the 12dp side padding.
            Row(
                Modifier
                    .padding(bottom = 20.dp)
                    .height(56.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(
                    space = 20.dp,
                    alignment = Alignment.CenterHorizontally
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                //复制
                AppButton(
                    onClick = {
                        SystemUtils.copyTextToClipboard(inviteText)
                        ToastUtils.showToast(
                            context.getString(R.string.copied_to_clipboard),
                            ToastUtils.ToastType.NORMAL
                        )
                    },
                    modifier = Modifier
                        .weight(1f),
                    color = colorResource(R.color.main_color_B1),
                ) {
                    Text(
                        "复制文字",
                        color = colorResource(R.color.text_color_1),
                        style = AppTextStyle.c4_13px_regular,
                    )
                }
                //分享到微信
                AppButton(
                    onClick = {
                        SystemUtils.copyTextToClipboard(inviteText)
                        SystemUtils.shareText(
                            context,
                            inviteText,
                            SystemUtils.SHARE_WECHAT_FRIEND_COMPONENT
                        )
                            .compose(
                                UIErrorTransformer(
                                    XXF.getErrorHandler(),
                                    Gravity.CENTER,
                                    ErrorNoFilter
                                )
                            )
                            .subscribe()
                    },
                    modifier = Modifier
                        .weight(1f),
                    color = colorResource(R.color.btn_color_2),
                ) {
                    Text(
                        "分享到微信",
                        color = colorResource(R.color.text_color_1),
                        style = AppTextStyle.c4_13px_regular,
                    )
                }
            }
        }

    }

    @Composable
    private fun Title() {
        val lifecycleOwner = LocalLifecycleOwnerApp.current
        Box(
            Modifier
                .fillMaxWidth().height(44.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(R.drawable.title_back_icon),
                contentDescription = null,
                colorFilter = ColorFilter.tint(colorResource(R.color.icon_color_1)),
                modifier = Modifier
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // If no nav controller is found, the tap does nothing.
                        lifecycleOwner.findNavController()?.navigationUp()
                    }
                    .padding(4.dp)
                    .size(20.dp, 20.dp)
                    .align(Alignment.CenterStart)

            )
            Text(
                text = stringResource(R.string.cooperationinvitebylinkpage_1690787432089_5),
                modifier = Modifier.align(alignment = Alignment.Center),
                color = colorResource(R.color.text_color_1),
                style = AppTextStyle.h4_16px_medium,
            )


        }

    }

    /**
     * The dialog's events pass through the forwarder built from onSelectRole, so the page acts on
     * a choice only through that callback.
     */
    private fun showPermissionChooser(
        lifecycleOwner: LifecycleOwner,
        onSelectRole: (PermissionDTO.PermissionRole) -> Unit,
    ) {
        val dialog = SetPermissionDialog.newInstance(
            "",
            true,
            null,
            false,
            CooperationType.PERMISSION
        )
        dialog.componentObservable.subscribe(CooperationInviteByLinkPageRolePickForwarder(onSelectRole))
        // The !! throws if the lifecycle owner has no fragment manager, so this must run while the
        // page is attached.
        dialog.show(lifecycleOwner.fragmentManager!!, null)
    }

    private fun showResetConfirm(
        lifecycleOwner: LifecycleOwner,
        invitation: MutableState<BlockInvitationDTO?>
    ) {
        // The role is captured before the dialog is built and cleared at once, so a picked role is
        // used by at most one confirmation. Example: the current role is WRITER and the user picks
        // another role R, so role holds R and pendingRole becomes null.
        val role = pendingRole
        pendingRole = null
        // Only the left button sends a request; the right button just closes the dialog.
        showDialog(lifecycleOwner.fragmentManager!!, TopButtonStyle.DELETE_2) {
            setTitle(applicationContext.getString(R.string.cooperationinvitebylinkpage_1690787432089_6))
            setContent(applicationContext.getString(R.string.cooperationinvitebylinkpage_1690787432089_7))
            setLeftButtonText(applicationContext.getString(R.string.user_fragment_workspace_invitation_text_2))
            setLeftButtonListener {
                dismissAllowingStateLoss()
                // Nothing is requested while the invitation has not loaded. The role falls back in
                // order: the pending choice, then the current role, then WRITER. Example: when
                // role is null and value.role is null, the request uses WRITER.
                invitation.value?.let { value ->
                    var observable = BlockRepository.getDocInvitation(
                        value.blockId ?: "",
                        role ?: value.role ?: PermissionDTO.PermissionRole.WRITER,
                        true
                    )
                    // The progress overlay is added only when a top activity exists; otherwise the
                    // request runs with no visible progress.
                    topFragmentActivity?.let {
                        observable = observable.compose(
                            ProgressHUDTransformerImpl<BlockInvitationDTO>(it).apply {
                                loadingNotice = ""
                                successNotice = ""
                                errorNotice = null
                            }
                        )
                    }
                    // Each emitted value goes through
                    // CooperationInviteByLinkPageResetInvitationStorer, which holds the
                    // same MutableState, so the link text, role and expiry line recompose from it.
                    // Errors are caught by launchInWithCatchError and leave the old invitation in
                    // place.
                    observable.asFlow().onEach(CooperationInviteByLinkPageResetInvitationStorer(invitation))
                        .launchInWithCatchError(lifecycleOwner.lifecycleScope)
                }
            }
            setRightButtonText(applicationContext.getString(R.string.cancel))
            // Cancelling drops any picked role, because pendingRole was cleared when the dialog
            // opened, so the label keeps showing the current invitation's role.
            setRightButtonListener {
                dismissAllowingStateLoss()
            }
        }
    }
}
