/*
 * Updates or creates page blocks in the current space and reacts on the main thread once the write
 * succeeds. transitionItem(Boolean) fills the current block's missing width and directory-menu
 * settings from the logged-in user before updating it. createNextItem creates a new page under the
 * same parent. Both flows then move focus or close the creation dialog, and mark two guide tasks
 * complete.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.project.com.editor_provider.model.pageCanEdit

import android.view.Gravity
import com.next.space.block.model.PageWidthMode
import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.arch.event.DialogShadowEvent
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.editor.bean.PageCompleteEvent
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class PageBlockCreate : BlockCreate() {
    override fun transitionItem(isCreate: Boolean) {
        // Without a current block, nothing is submitted and no events fire.
        val current = currentBlock ?: return
        if (isCreate) {
            // Only a new page is marked editable, and the flag is set before the update so it is
            // saved with the block.
            current.pageCanEdit = true
        }
        // UIErrorTransformer reports a failure and onErrorComplete then swallows it, so the
        // subscribe block runs only after a successful submit.
        BlockRepository.submitAsCurrentSpaceTransArgs(
            UserProvider.getInstance().getLoginUser()
                .map { userDTO ->
                    if (current.data?.pageFixedWidth == null) {
                        val flag =
                            (userDTO.setting?.pageWidthMode ?: PageWidthMode.Fixed) == PageWidthMode.Fixed
                        current.data?.pageFixedWidth = flag
                    }

                    // The user's value is copied as is, so it stays null if the user has none.
                    if (current.data?.directoryMenu == null) {
                        current.data?.directoryMenu = userDTO.setting?.directoryMenu
                    }
                    current
                }
                .flatMap {
                    BlockSubmit.updateBlock(it)
                }.toOpListResult()
        ).compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorComplete()
            .subscribe {
                if (isCreate) {
                    saveFocus(current.uuid)
                    adapter.locationIndex()
                } else {
                    //弹窗创建Page时在创建完成后 1.关闭遮罩 2.关闭dialog 3.刷新布局
                    RxBus.postEvent(DialogShadowEvent(false))
                    RxBus.postEvent(PageCompleteEvent(true))
                }

                GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_CREATED_PAGE)
                // Marks a second guide task complete by its fixed id.
                GuideHelper.complete("97bef546-5ea4-45c1-a0ea-f1b095dfbfea")
            }
    }

    override fun transitionItem() {

    }

    override fun createNextItem() {
        val current = currentBlock ?: return
        BlockRepository.submitAsCurrentSpaceTransArgs(
            createBlockCallable {
                parentId = current.parentId
                // The new block takes its type from item and shares the current block's parent.
                // createBlockOp positions it relative to current.uuid.
                type = item.type
            }.flatMap {
                it.pageCanEdit = true
                BlockSubmit.createBlockOp(it, true, current.uuid)
            }
        ).observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .onErrorComplete()
            .subscribe {
                // it.t is the created block, which gets the focus.
                saveFocus(it.t.uuid)
                adapter.locationIndex()

                GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_CREATED_PAGE)
                GuideHelper.complete("97bef546-5ea4-45c1-a0ea-f1b095dfbfea")
            }
    }
}
