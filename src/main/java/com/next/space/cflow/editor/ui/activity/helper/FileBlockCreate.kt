/*
 * Creates and converts file blocks, with every block shown in the display type given at
 * construction. Converting the current block sets its display, persists it and then opens the file
 * picker for it. Creating the next block builds a FILE sibling under the same parent, inserts it
 * relative to the current block and opens the picker for the newly created block.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.view.Gravity
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class FileBlockCreate(val displayType: ReferenceType) : BlockCreate() {
    override fun transitionItem() {
        val currentBlock = getCurrentBlock() ?: return
        // When the block has no data object, no display is set, but the update is still submitted.
        currentBlock.data?.display = displayType

        BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.updateBlock(currentBlock).toOpListResult())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .onErrorComplete()
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
            .subscribe {
                // Errors become plain completion, so the picker opens only after a successful
                // update.
                FileBlockHelper.showFileSelectDialog(currentBlock)
            }
    }

    /**
     * 创建后需要呼出弹窗选择文件
     */
    override fun createNextItem() {
        val block = getCurrentBlock() ?: return

        // The built block is flatMapped into a create op anchored on the current block's uuid, so
        // building and creation both run inside the submitted stream.
        BlockRepository.submitAsCurrentSpaceTransArgs(
            createBlockCallable {
                setParentId(block.parentId)
                setType(BlockType.FILE)
                display = displayType
            }
                .flatMap {
                    BlockSubmit.createBlockOp(it, null, block.uuid)
                }
        )
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
            .subscribe {
                // it.t is the newly created FILE block, so the picker targets the new block rather
                // than the current one.
                FileBlockHelper.showFileSelectDialog(it.t)
            }
    }
}
