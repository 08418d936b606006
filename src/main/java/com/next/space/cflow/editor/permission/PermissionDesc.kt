/*
 * Lists the rows a role picker can show, each pairing a permission role with a title and an
 * optional description. The strings are resolved from the application context once, when the enum
 * is first used. Roles are not unique across entries, so looking up by role can match more than
 * one row. An empty description means the row has no second line.
 */
package com.next.space.cflow.editor.permission

import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

enum class PermissionDesc(val role: PermissionDTO.PermissionRole, val title: String, val desc: String) {
    EDITOR(
        PermissionDTO.PermissionRole.EDITOR,
        applicationContext.getString(R.string.user_role_name_editor),
        applicationContext.getString(R.string.setpermissiondialog_kt_str_1)
    ),
    WRITER(
        PermissionDTO.PermissionRole.WRITER,
        applicationContext.getString(R.string.user_role_name_writer),
        applicationContext.getString(R.string.setpermissiondialog_kt_str_3)
    ),
    COMMENTER(
        PermissionDTO.PermissionRole.COMMENTER,
        applicationContext.getString(R.string.user_role_name_commenter),
        applicationContext.getString(R.string.setpermissiondialog_kt_str_5)
    ),
    READER(
        PermissionDTO.PermissionRole.READER,
        applicationContext.getString(R.string.user_role_name_reader),
        applicationContext.getString(R.string.setpermissiondialog_kt_str_7)
    ),
    /**
     * NONE and REMOVE both carry the NONE role and differ only in their title.
     */
    NONE(
        PermissionDTO.PermissionRole.NONE,
        applicationContext.getString(R.string.setpermissiondialog_kt_str_8),
        ""
    ),
    REMOVE(
        PermissionDTO.PermissionRole.NONE,
        applicationContext.getString(R.string.remove),
        ""
    ),
    /**
     * Shares the WRITER role with WRITER, so picking it sets the same role under a different
     * label.
     */
    FORM_WRITER(
        PermissionDTO.PermissionRole.WRITER,
        applicationContext.getString(R.string.cooperationtype_kt_str_6),
        ""
    )
}
