/*
 * Applies one permission change from the cooperation screen once the page's parent permission data
 * arrives. It builds a list of permission entries that starts with the chosen one. It may append
 * extra entries for the logged-in user when an editor row is lowered or a group or space editor
 * row is set, or it may stop at an info dialog. It then either submits the list right away,
 * logging it in the background, or asks for confirmation and hands the kept parent entries plus
 * the list to the fragment.
 */
package com.next.space.cflow.editor.permission

import android.view.Gravity
import androidx.fragment.app.FragmentManager
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.PermissionDTO.PermissionRole
import com.next.space.block.model.PermissionDTO.PermissionType
import com.next.space.cflow.arch.dialog.AppCommonDialog
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.ParentPermission
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.PermissionsCategory
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Holds the chosen permission, the row it was chosen on and the screen whose adapter data and page
 * id the change uses.
 */
internal class SetPermissionConsumer(
    private val permission: PermissionDTO,
    private val item: PermissionsCategory,
    private val fragment: CooperationFragment
) : Consumer<ParentPermission> {
    override fun accept(it: ParentPermission) {
        val parentCurrentPermission = it.parentCurrentPermission
        val parentAllPermission = it.parentAllPermission
        val restricted = it.isRestricted
        val permissions = it.currentBlock.permissions
        val loginUserIdBlock = UserProvider.getInstance().loginUserIdBlock
        val list: MutableList<PermissionDTO> = ArrayList()
        // The chosen permission is always first; the later steps only append entries for the
        // logged-in user.
        list.add(permission)
        // Downgrade path: the row currently has the editor role and the chosen role is something
        // else.
        if (permission.role != PermissionRole.EDITOR && item.role === PermissionRole.EDITOR) {
            var isHasVisible: Boolean = false
            val userMap = item.userMap
            // Only group or space rows that include the logged-in user can remove that user's own
            // editor access; setting isHasVisible also skips the last-editor check below.
            if ((permission.type == PermissionType.GROUP || permission.type == PermissionType.SPACE)
                && userMap != null && userMap.containsKey(loginUserIdBlock)
            ) {
                isHasVisible = true
                // Looks for another editor row that still covers the user: a space row when the
                // changed row is not space, or a different group whose members include the user.
                val data = fragment.adapter.data
                //判断是否有其他授权并可以看见该成员的人。 由于有被改低的风险。需要补偿
                val o =
                    data.firstOrNull { p ->
                        (p.role === PermissionRole.EDITOR) && when (p.type) {
                            PermissionType.SPACE -> {
                                permission.type !== PermissionType.SPACE
                            }

                            PermissionType.GROUP -> {
                                permission.groupId != p.groupEntity?.id && p.groupEntity?.userIds?.contains(
                                    loginUserIdBlock
                                ) == true
                            }

                            else -> false
                        }
                    }
                // No other row keeps the user an editor, so an explicit user-level editor entry is
                // sent with the change.
                if (o == null) {
                    //有风险
                    val dto = PermissionDTO()
                    dto.type = PermissionType.USER
                    dto.role = PermissionRole.EDITOR
                    dto.userId = loginUserIdBlock
                    list.add(dto)
                }
            }

            //判断当前所有管理员的个数
            val count: Int =
                fragment.adapter.data.count { p -> p.role === PermissionRole.EDITOR }
            // With at most one editor row on screen, lowering it would leave no editor, so only an
            // info dialog is shown and nothing is submitted.
            if (count <= 1 && !isHasVisible) {
                val fragmentManager: FragmentManager = fragment.parentFragmentManager
                fragmentManager.showDialog(TopButtonStyle.SINGLE_BUTTON,
                    object : (
                        AppCommonDialog, AppCommonDialog
                    ) -> Unit {
                        override fun invoke(dialog: AppCommonDialog, other: AppCommonDialog) {
                            dialog.title = applicationContext.getString(R.string.cooperationdialog_kt_str_2)
                            dialog.content = applicationContext.getString(R.string.cooperationdialog_kt_text_0)
                            dialog.leftButtonText = applicationContext.getString(R.string.got_it)
                            dialog.setLeftButtonListener {
                                dialog.dismiss()
                            }
                        }
                    })
                return
            }
        } else if (permission.role === PermissionRole.EDITOR && (permission.type === PermissionType.GROUP || permission.type === PermissionType.SPACE)) {
            //取消用户组或整个Space的管理权限时，若当前用户另有单独的管理权限，则一并改为 NONE
            val userMap = item.userMap
            // When the logged-in user is in this group or space row and the block already has a
            // user-level editor entry for them, a user entry with role NONE is appended.
            if (userMap != null && userMap.containsKey(loginUserIdBlock)) {
                val dto = permissions?.firstOrNull { p ->
                    p.type == PermissionType.USER && p.userId == loginUserIdBlock && p.role === PermissionRole.EDITOR
                }
                if (dto != null) {
                    val dto = PermissionDTO()
                    dto.type = PermissionType.USER
                    dto.role = PermissionRole.NONE
                    dto.userId = loginUserIdBlock
                    list.add(dto)
                }
            }

        }
        // Finds the block's stored entry that matches the chosen one: a group by groupId, a user
        // by userId, or any space entry when the chosen permission is not marked guest; no match
        // counts as NONE below.
        val dto = permissions?.firstOrNull { p ->
            when (p.type) {
                PermissionType.SPACE -> {
                    permission.isGuest != true
                }

                PermissionType.GROUP -> {
                    p.groupId == permission.groupId
                }

                PermissionType.USER -> {
                    p.userId == permission.userId
                }

                else -> {
                    false
                }
            }
        }
        // A missing parent role counts as NONE; roles are compared by their ordering.
        val lastPageRole = parentCurrentPermission.role ?: PermissionRole.NONE
        val newRole = dto?.role ?: PermissionRole.NONE
        // Submit directly when the page is restricted, the chosen role is not below the parent's,
        // or the matched role is not below it. Example: parent role R, chosen role below R and
        // matched role below R gives the confirmation dialog.
        if (restricted || permission.role!! >= lastPageRole || lastPageRole <= newRole) {
            // The log runs on an io thread with its errors dropped, so it does not hold up or fail
            // the submit.
            Observable.fromCallable(CooperationFragmentChangeAuthorityLogger(list, permission))
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe()
            // Submits the whole list for this page, shows errors on the main thread and passes the
            // result to a subscriber built from the fragment.
            BlockRepository.submitAsCurrentSpaceTransArgs(
                BlockSubmit.setPermission(fragment.pageId, list).toOpListResult()
            ).observeOn(AndroidSchedulers.mainThread(), false)
                .compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        Gravity.CENTER, ErrorNoFilter
                    )
                )
                .subscribe(CooperationFragmentPermissionSetResearcher(fragment))
            return
        }
        // Otherwise the change cuts into what the page inherits, so the user must confirm; cancel
        // only closes the dialog.
        fragment.parentFragmentManager.showDialog {
            title = applicationContext.getString(R.string.confirm_permission_change)
            content =
                applicationContext.getString(R.string.no_longer_inherit_cooperation)
            leftButtonText = applicationContext.getString(R.string.confirm)
            rightButtonText = applicationContext.getString(R.string.cancel)
            setLeftButtonListener {
                // Keeps parent entries not replaced by the list: a same-type entry in the list
                // removes a parent group with the same groupId, a parent user with the same
                // userId, or any parent entry of another type such as space. Example: parent has
                // group g1 and user u1, list has user u1, so only g1 is kept.
                val collection: List<PermissionDTO> =
                    parentAllPermission.filter { a -> list.none { c -> if(a.type !== c.type) false else c.type == PermissionType.GROUP  && a.groupId ==c.groupId || c.type == PermissionType.USER && a.userId == c.userId || c.type != PermissionType.GROUP && c.type != PermissionType.USER} }
                // The fragment receives the kept parent entries together with the new list.
                fragment.setInheritPermission(collection, list)
                dismiss()
            }

            setRightButtonListener {
                dismiss()
            }
        }

    }
}
