/*
 * Builds and shows the action sheet for one comment, choosing its entries from the viewer's role
 * and the comment's state. It is an RxJava Consumer. When a Triple arrives, accept reads the
 * viewer id, the host block and the viewer's MaxPermission from it. It then fills one group of
 * menu items and, if that group is non-empty, shows an ActionSheetDialogFragment. Selections from
 * the sheet go to CommentMenuDialogMenuItemClick, which receives the same item objects built here.
 */
package com.next.space.cflow.comment

import android.graphics.drawable.Drawable
import android.project.com.editor_provider.model.isContainsSelf
import android.project.com.editor_provider.model.isEditorForUser

import androidx.fragment.app.FragmentManager

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.CommentDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.arch.utils.isIllegal
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.comment.entity.CommentVo
import com.next.space.cflow.editor.ui.fragment.ActionSheetDialogFragment
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.view.actiondialog.ItemMenuImpl
import com.zenrorel.view.model.ItemMenu

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

import java.util.ArrayList

internal class CommentMenuDialogActionSheetShower(
    private val comment: CommentVo,
    private val fm: FragmentManager,
    private val blockId: String,
    private val commentDto: CommentDTO
) : Consumer<Triple<String, BlockDTO, MaxPermission>> {

    override fun accept(it: Triple<String, BlockDTO, MaxPermission>) {
        // Only the block is destructured. First, the viewer id compared with the comment author,
        // and third, the permission, are read through it directly.
        val (_, block, _) = it
        // 初始化菜单项
        val showMoreItem = ItemMenuImpl(
            applicationContext.getString(R.string.adapter_dynamic_item_show_more_text_0),
            DrawableInSkin(R.drawable.ic_line_block_reply)
                .apply { setColorIdInSkin(Drawable::setTint, R.color.icon_color_1) },
            applicationContext.getString(R.string.adapter_dynamic_item_show_more_text_0)
        )
        val editItem = ItemMenuImpl(
            applicationContext.getString(R.string.editor_block_option_edit),
            R.drawable.ic_line_settings_rename,
            applicationContext.getString(R.string.editor_block_option_edit)
        )
        val resolveItem = ItemMenuImpl(
            applicationContext.getString(R.string.commentmenudialog_kt_str_0),
            R.drawable.ic_resolve,
            applicationContext.getString(R.string.commentmenudialog_kt_str_0)
        )
        val unresolveItem = ItemMenuImpl(
            applicationContext.getString(R.string.commentmenudialog_kt_str_1),
            R.drawable.ic_resolve,
            applicationContext.getString(R.string.commentmenudialog_kt_str_1)
        )
        val downloadItem = ItemMenuImpl(
            applicationContext.getString(R.string.layout_file_list_floating_panel_text_0),
            R.drawable.ic_line_block_download,
            applicationContext.getString(R.string.layout_file_list_floating_panel_text_0)
        )

        // 构建菜单结构
        val items = arrayListOf<ArrayList<ItemMenu<String>>>()
        // All entries go into this single group, so the sheet has one section ordered resolve or
        // unresolve, reply, edit, delete.
        val cells1 = arrayListOf<ItemMenu<String>>()
        items.add(cells1)

        // ========== 解析评论数据 ==========
        val data = comment

        val isAdmin = block.isEditorForUser(it.first)
        val isMy = it.first == data.userDTO?.uuid
        // A missing role counts as NONE, and COMMENTER or any role ranked above it passes. Resolve
        // below needs the stricter WRITER level.
        val hasEditPermission = (it.third.currentRole
            ?: PermissionDTO.PermissionRole.NONE) >= PermissionDTO.PermissionRole.COMMENTER

        // 1. ========== 解决/取消解决（仅编辑者）==========
        val hasWritePermission =
            (it.third.currentRole ?: PermissionDTO.PermissionRole.NONE) >= PermissionDTO.PermissionRole.WRITER
        val currentDiscussion = data.discussionDTO
        if (hasWritePermission && currentDiscussion != null) {
            // Exactly one toggle is shown: unresolve when resolved is true, resolve when it is
            // false or null. Comments without a discussion get neither.
            val resolvedItem = if (currentDiscussion.resolved == true) unresolveItem else resolveItem
            cells1.add(resolvedItem)
        }

        // 检查是否包含敏感词，如果包含敏感词则不显示回复和编辑按钮
        val isStopped = data.commentDTO?.isIllegal != true
        // 2. ========== 回复 ==========
        if (isStopped) {
            // Reply and edit appear only when commentDTO's isIllegal is not true, which includes a
            // null commentDTO. Reply also needs the author id to pass isContainsSelf on the block;
            // a null author id is checked as an empty string.
            if (hasEditPermission && block.isContainsSelf(data.userDTO?.uuid.orEmpty())) {
                cells1.add(showMoreItem)
            }
            // 3. ========== 编辑（仅本人）==========
            if (isMy && hasEditPermission) {
                cells1.add(editItem)
            }
        }

        // 4. ========== 删除（编辑者或作者）==========
        if (isAdmin || (isMy && hasEditPermission)) {
            // Example: a COMMENTER viewing their own comment in a discussion gets edit and delete,
            // but no resolve, since that needs WRITER. A viewer for whom isEditorForUser is true
            // gets delete on anyone's comment.
            cells1.add(ActionSheetDialogFragment.MENU_DELETE)
        }

        // ========== 显示菜单 ==========
        if (!items.firstOrNull().isNullOrEmpty()) {
            ActionSheetDialogFragment<String>(null, items).run {
                show(fm, "CommentMenuDialog")
                // Selections are handled on the main thread, and only the second element of each
                // emitted pair reaches the handler, which also receives this dialog.
                componentObservable
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .map { it.second }
                    .subscribe(
                        CommentMenuDialogMenuItemClick(
                            showMoreItem,
                            comment,
                            editItem,
                            blockId,
                            this,
                            unresolveItem,
                            resolveItem,
                            downloadItem,
                            commentDto
                        )
                    )
            }
        }

    }
}
