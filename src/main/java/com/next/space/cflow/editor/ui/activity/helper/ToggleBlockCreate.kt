/*
 * Handles toggle blocks in the editor by collapsing the current block and by creating a new
 * sibling block after it. Both methods submit an operation through BlockRepository and switch to
 * the main thread. Errors go through UIErrorTransformer. On success they save focus to the
 * affected block's uuid and re-locate the list position.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.view.Gravity
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class ToggleBlockCreate : BlockCreate() {
    override fun transitionItem() {
        val block = currentBlock ?: return
        // The flag is set before updateBlock builds the submission, so the submitted update
        // carries the closed state.
        block._localOpen = false
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.updateBlock(block).toOpListResult()
        )
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                saveFocus(block.uuid!!)
                locationIndexByLastSelect()
            }
    }

    override fun createNextItem() {
        val currentBlock = currentBlock ?: return
        BlockRepository.submitAsCurrentSpaceTransArgs(
            createBlockCallable {
                // Taking the current block's parent makes the new block a sibling rather than a
                // child.
                setParentId(currentBlock.parentId)
                setType(item.type)
            }.flatMap {
                // The current block's uuid is passed with the new block to createBlockOp.
                BlockSubmit.createBlockOp(it, true, currentBlock.uuid)
            }
        )
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                // The result's t is the newly created block, so focus moves to it rather than to
                // the block it was created from.
                saveFocus(it.t.uuid!!)
                adapter.locationIndex()
            }
    }
}
