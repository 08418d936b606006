/*
 * Turns the current block into a folder, or adds a new folder block beside it, then opens the
 * result as a page. Each path builds a block operation and submits it as a transaction for the
 * current space. Results come back on the main thread, and failures go through the UI error
 * transformer. On success it posts an open-page event and marks the first-folder guide task
 * complete. Both methods do nothing when currentBlock is null.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.project.com.editor_provider.model.OpenPageEvent
import android.view.Gravity
import com.next.space.block.model.BlockType
import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.editor.utils.GuideHelper
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class FolderBlockCreate : BlockCreate() {
    /**
     * Converts the block in place. On failure the error transformer gets the error, then
     * onErrorComplete ends the stream as a plain completion, so the success lambda is skipped and
     * no error reaches the subscriber.
     */
    override fun transitionItem() {
        currentBlock?.apply {
            // The type is set on the current block object itself before submitting, so the
            // open-page event carries that same object, now a folder.
            type = BlockType.Folder;
            BlockRepository.run {
                BlockSubmit.updateBlock(this@apply)
                    .toOpListResult()
                    .submitAsCurrentSpaceTransArgs()
            }
                .observeOn(AndroidSchedulers.mainThread())
                .compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        Gravity.CENTER,
                        ErrorNoFilter
                    )
                )
                .onErrorComplete()
                .subscribe {
                    // Opens the converted block as a page, in edit mode so a first block can be
                    // typed in it.
                    RxBus.postEvent(OpenPageEvent(this@apply, isDefaultEdit = true))
                    GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_CREATED_FOLDER)
                }
        }
    }

    override fun createNextItem() {
        currentBlock?.apply {
            BlockRepository.run {
                // The new folder takes the current block's parentId, so it is a sibling of the
                // current block, whose uuid is passed to createBlockOp along with it.
                createBlockCallable {
                    parentId = this@apply.parentId
                    type = BlockType.Folder
                }
                    .flatMap {
                        BlockSubmit.createBlockOp(
                            it,
                            true, this@apply.uuid
                        )
                    }
                    .submitAsCurrentSpaceTransArgs()
            }
                .observeOn(AndroidSchedulers.mainThread())
                .compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        Gravity.CENTER,
                        ErrorNoFilter
                    )
                )
                .subscribe {
                    // As in the conversion path, failures here reach the error transformer,
                    // so the user sees them.
                    RxBus.postEvent(
                        OpenPageEvent(
                            it.t,
                            isDefaultEdit = true
                        )
                    )
                    GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_CREATED_FOLDER)
                }
        }
    }
}
