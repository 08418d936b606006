package com.next.space.cflow.editor.ui.fragment

import android.annotation.SuppressLint
import android.project.com.editor_provider.model.isContainsSelf

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.arch.utils.rootSubNodeGroup
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.view.actiondialog.ItemMenuImpl

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

import java.util.concurrent.atomic.AtomicReference

import org.json.JSONObject

/**
 * Builds the page action sheet from the favourite flag, share flag and the highest permission,
 * then wires the pick handler.
 */
internal class DrawerSideFragmentPageActionSheetShower(private val item: BlockDTO, private val fragment: DrawerSideFragment) : Consumer<Triple<Boolean, Boolean, MaxPermission>> {
        @SuppressLint("CheckResult")
        override fun accept(triple: Triple<Boolean, Boolean, MaxPermission>) {
            val isCollected: Boolean = triple.first // isCollected
            val isShare: Boolean = triple.second // isShare
            val permission: MaxPermission = triple.third // MaxPermission

            DataTrackerUtils.trackEvent("pagemenu_click", JSONObject().apply { put("is_favorite", isCollected) })//page menu
            // 开始确认数据
            val deleteRef = AtomicReference<ItemMenuImpl<String>?>()
            val menuList: MutableList<List<ItemMenuImpl<String>>> = ArrayList<List<ItemMenuImpl<String>>>()

            // A favourite at the first level, where a null indent counts as zero, gets only move,
            // uncollect and rename.
            if (item.rootSubNodeGroup == RootSubNodeGroup.FAVORITE && (item._localIndent == null || item._localIndent == 0)) {
                //移动到(收藏页在一级目录有此选项), 已收藏
                //移动到
                //取消收藏 --> 已收藏 星星
                //重命名
                menuList.add(listOf(
                    if (permission.canWrite)
                        ActionSheetDialogFragment.MENU_MOVE
                    else null,
                    ActionSheetDialogFragment.MENU_COLLECT_CANCEL,
                    if (permission.canWrite)
                        ActionSheetDialogFragment.MENU_RENAME
                    else null).filterNotNull())
            } else { //其他界面情况

                // 退出此页面
                if (!isShare && item.isContainsSelf(UserProvider.getInstance().loginUserIdBlock ?: "")) {
                    // Leave is offered only for a page not reached through a share whose members
                    // include the logged-in user; a missing user id is passed as an empty string.
                    menuList.add(listOf(ActionSheetDialogFragment.MENU_QUIT_PAGE))
                }

                //=====
                // 没有收藏到页面，或者没有点进去收藏的页面，如以引用、引用集合、引用集合子节点，不需要收藏
                if (item.type == BlockType.Ref || item.type == BlockType.REFERENCE_COLLECTION || item.type == BlockType.REFERENCE_COLLECTION_PAGE) {
                    // 移动到
                    // 复制
                    // 快速复制页面
                    menuList.add(listOf(
                        if (permission.canWrite)
                            ActionSheetDialogFragment.MENU_MOVE
                        else null,
                        if (permission.canWrite)
                            ActionSheetDialogFragment.MENU_COPY
                        else null,
                        ActionSheetDialogFragment.MENU_COPY_PAGE_LINK).filterNotNull())
                } else {

                    // 移动到
                    // 取消收藏、收藏
                    // 复制
                    // 快速复制页面
                    // 重命名
                    if (isCollected) {
                        // Every write-only entry is dropped as null by filterNotNull, so read-only
                        // users still see collect state and link copying.
                        menuList.add(listOf(
                            if (permission.canWrite)
                                ActionSheetDialogFragment.MENU_MOVE
                            else null,
                            ActionSheetDialogFragment.MENU_COLLECT_CANCEL,
                            if (permission.canWrite)
                                ActionSheetDialogFragment.MENU_COPY
                            else null,
                            ActionSheetDialogFragment.MENU_COPY_PAGE_LINK,
                            if (permission.canWrite)
                                ActionSheetDialogFragment.MENU_RENAME
                            else null).filterNotNull())
                    } else {
                        menuList.add(listOf(
                            if (permission.canWrite)
                                ActionSheetDialogFragment.MENU_MOVE
                            else null,
                            ActionSheetDialogFragment.MENU_COLLECT,
                            if (permission.canWrite)
                                ActionSheetDialogFragment.MENU_COPY
                            else null,
                            ActionSheetDialogFragment.MENU_COPY_PAGE_LINK,
                            if (permission.canWrite)
                                ActionSheetDialogFragment.MENU_RENAME
                            else null).filterNotNull())
                    }
                }

                // 删除页面
                if (permission.canWrite) {
                    // Delete always sits in its own group at the end, and only with write
                    // permission.
                    deleteRef.set(ActionSheetDialogFragment.MENU_DELETE)
                    menuList.add(listOf(deleteRef.get()!!))
                }
            }

            // The sheet title uses the referenced block for a reference, matching what rename
            // edits.
            val updateTitleItem = item.getRefBlock() ?: item // 修改标题要使用已引用中的数据
            val sheetDialogFragment = ActionSheetDialogFragment(updateTitleItem, menuList)
            val fragment = fragment
            // The handler gets the original item, not the referenced one, so actions other than
            // rename act on the item shown in the tree.
            sheetDialogFragment.componentObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(DrawerSideFragmentMenuConsumer(item, fragment, deleteRef, isCollected))

            DataTrackerUtils.trackEvent("pagemenu_show", JSONObject().apply { put("is_favorite", isCollected) })//page menu 显示
            // The sheet is shown after the pick subscription is in place, so no pick is missed.
            sheetDialogFragment.show(fragment.childFragmentManager, ActionSheetDialogFragment::class.java.getName())
        }
    }
