package com.next.space.cflow.editor.permission

import android.content.Context
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.PermissionDTO.PermissionRole
import com.next.space.cflow.block.BlockPermissionUtils
import com.next.space.cflow.editor.bean.PermissionToCategory
import com.next.space.cflow.editor.bean.PermissionsCategory
import com.next.space.cflow.editor.bean.SearchUserFunction
import com.next.space.cflow.editor.utils.toMutableListOrCast
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * Each constant supplies the per-scene behaviour as lambdas; a null setPermission, addMember or
 * searchUnAddUser means that scene has no such action.
 */
enum class CooperationType(
    val getTitle: (String) -> Observable<String>,
    val readableName: (Context, PermissionRole?) -> String,
    val search: (String, String) -> Observable<MutableList<PermissionsCategory>>,
    val setPermission: ((String, PermissionsCategory, PermissionRole) -> Observable<Any>)?,
    val addMember: ((String, PermissionsCategory, PermissionRole) -> Observable<Any>)?,
    val getChooseOption: (PermissionRole?, Boolean, Boolean) -> MutableList<PermissionDesc>,
    val searchUnAddUser: ((String, String) -> MutableList<Observable<MutableList<PermissionsCategory>>>)?,
    val exitsDescription: (PermissionRole?) -> String
) {
    /**
     * Page collaborator scene: member changes are not made through setPermission or addMember
     * here.
     */
    PERMISSION(
        getTitle = {
            BlockPermissionUtils.getPermissionCount(it)
                .map { "协作者（$it）" }
                .observeOn(AndroidSchedulers.mainThread(), false)
        },
        readableName = { it, role ->
            when (role) {
                PermissionRole.EDITOR -> it.getString(R.string.user_role_name_editor)
                PermissionRole.WRITER -> it.getString(R.string.user_role_name_writer)
                PermissionRole.COMMENTER -> it.getString(R.string.user_role_name_commenter)
                PermissionRole.READER -> it.getString(R.string.user_role_name_reader)
                else -> it.getString(R.string.user_role_name_none)
            }
        },
        search = { pageId, keyWord -> searchPermissionList(pageId, keyWord) },
        setPermission = null,
        addMember = null,
        getChooseOption = { role: PermissionRole?, showNone: Boolean, showMore: Boolean ->
            arrayListOf(
                PermissionDesc.EDITOR, PermissionDesc.WRITER,
                PermissionDesc.COMMENTER, PermissionDesc.READER,
            ).apply {
                // A null role means the target has no permission yet, so neither NONE nor REMOVE
                // is appended; otherwise exactly one of them ends the list.
                if (role != null) {
                    if (showNone)
                        add(PermissionDesc.NONE)
                    else
                        add(PermissionDesc.REMOVE)
                }
                if (showMore) {
                    // Drops the first entry, which is always EDITOR, so the "more" variant offers
                    // WRITER, COMMENTER, READER plus the optional trailing entry.
                    removeAt(0)
                }
            }
        },
        searchUnAddUser = null,
        exitsDescription = { role: PermissionRole? ->
            when (role) {
                PermissionRole.EDITOR -> applicationContext.getString(R.string.cooperationtype_kt_str_0)
                PermissionRole.WRITER -> applicationContext.getString(R.string.cooperationtype_kt_str_1)
                PermissionRole.COMMENTER -> applicationContext.getString(R.string.cooperationtype_kt_str_2)
                PermissionRole.READER -> applicationContext.getString(R.string.cooperationtype_kt_str_3)
                else -> {
                    applicationContext.getString(R.string.aiuseraddmembersfragment_kt_str_0)
                }
            }
        }
    ),
    /**
     * Form scene: invited members always hold WRITER in the view format's
     * formInviteUserPermissions, so any lower role is treated as removal.
     */
    FORM_WRITE(
        getTitle = {
            applicationContext.getString(R.string.dialog_footer_form_share_permission_config_text_0).toObservable()
                .observeOn(AndroidSchedulers.mainThread(), false)
        },
        readableName = { _, role ->
            if (role == PermissionRole.WRITER) {
                // Any role other than WRITER, including null, is shown with the same fallback
                // label.
                applicationContext.getString(R.string.cooperationtype_kt_str_6)
            } else {
                applicationContext.getString(R.string.cooperationtype_kt_str_7)
            }
        },
        search = { pageId, _ ->
            Observable.zip(
                BlockPermissionUtils.getWorkspaceAndMembers(),
                getFormExitsPermission(pageId),
                PermissionToCategory()
            ).flatMap(SearchUserFunction())
        },
        setPermission = { pageId, item, role ->
            //只有低于 writer 时才删除
            if (role < PermissionRole.WRITER) {
                // Only roles ordered below WRITER reach here; WRITER or higher leaves the form's
                // invite list unchanged and emits nothing.
                getFormView(pageId).flatMap {
                    val formInviteUserPermissions =
                        it.format?.formInviteUserPermissions.toMutableListOrCast()
                    // An entry matches only when both userId and groupId equal the item's ids, so
                    // a user entry with a null groupId matches only a user item without a group.
                    if (formInviteUserPermissions.removeAll {
                            it.userId == item.userEntity?.uuid &&
                                    it.groupId == item.groupEntity?.id
                        }) {
                        TableRepository.updateTableViewFormat(
                            it.uuid ?: "",
                            "formInviteUserPermissions",
                            formInviteUserPermissions
                        )
                    } else {
                        // Nothing was removed, so no update is sent and the stream completes
                        // without a value.
                        Observable.empty<Boolean>()
                    }
                }
            } else {
                Observable.empty()
            }
        },
        addMember = { pageId, item, role ->
            getFormView(pageId).flatMap {
                val formInviteUserPermissions = it.format?.formInviteUserPermissions.toMutableListOrCast()
                // Nothing here checks for an existing entry with the same user and group, so
                // adding twice stores two entries.
                formInviteUserPermissions.add(PermissionDTO().apply {
                    userId = item.userEntity?.uuid
                    groupId = item.groupEntity?.id
                    type = item.type
                    //此处永远为writer 忽略传入的参数
                    this.role = PermissionRole.WRITER
                })
                // An empty string is passed as the view id when the form view has no uuid.
                TableRepository.updateTableViewFormat(
                    it.uuid ?: "",
                    "formInviteUserPermissions",
                    formInviteUserPermissions
                ).observeOn(AndroidSchedulers.mainThread(), false)
                    .doOnNext {
                        // The toast is shown only when the update reports true; a false result
                        // passes through silently.
                        if (it) {
                            ToastUtils.showToast(
                                applicationContext.getString(R.string.calendarnodayviewdialog_kt_str_1)
                            )
                        }
                    }
            }
        },
        getChooseOption = { role: PermissionRole?, allowRemove: Boolean, showMore: Boolean ->
            arrayListOf(PermissionDesc.FORM_WRITER, PermissionDesc.REMOVE)
        },
        searchUnAddUser = ::searchUnAddUser,
        exitsDescription = {
            if (it == PermissionRole.WRITER) {
                applicationContext.getString(R.string.cooperationtype_kt_str_6)
            } else {
                applicationContext.getString(R.string.aiuseraddmembersfragment_kt_str_0)
            }
        }

    );
}
