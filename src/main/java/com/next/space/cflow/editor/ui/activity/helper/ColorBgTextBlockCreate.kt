/*
 * Turns the current editor block into, or adds after it, a text block with a background color and
 * a default emoji icon, submitting the change as a transaction in the current space. Both paths
 * read the current block, submit it, handle the result on the main thread, then restore focus,
 * move the list position and mark a guide step complete.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.view.Gravity
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.IconDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.utils.GuideHelper
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * 带有背景色和默认图标的文本块生成器
 */

class ColorBgTextBlockCreate : BlockCreateCommon() {

    companion object {

        /**
         * Builds a new IconDTO on every call, so callers may change the returned icon freely.
         */
        fun getDefaultIcon(): IconDTO {
            return IconDTO().apply {
                type = IconDTO.IconType.EMOJI
                value = "\uD83D\uDCA1"
            }
        }
    }

    /**
     * Does nothing when there is no current block; otherwise the block is changed in place before
     * it is submitted.
     */
    override fun transitionItem() {
        getCurrentBlock()?.let { current ->
            initDefaultBgColor(current)
            current.type = item.type
            current._localOpen = true
            // UIErrorTransformer reports failures centered on screen; the success handler then
            // runs on the main thread.
            BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.updateBlock(current).toOpListResult())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(UIErrorTransformer<TransactionResult<Unit>>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe {
                    saveFocus(current.uuid)
                    locationIndexByLastSelect()
                    guideComplete()
                }
        } ?: return
    }

    override fun createNextItem() {
        getCurrentBlock()?.let { current ->
            BlockRepository.submitAsCurrentSpaceTransArgs(
                createBlockCallable {
                    // The new block gets the same parent as the current one, making it a sibling.
                    parentId = current.parentId
                    type = item.type
                    dataIcon = getDefaultIcon()
                    backgroundColor = 0xFF308ADF.toInt()
                }.flatMap { createBlock -> BlockSubmit.createBlockOp(createBlock, true, current.uuid) })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(UIErrorTransformer<TransactionResult<BlockDTO>>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe {
                    run {
                        // it.t is the block just created, so focus moves to it.
                        saveFocus(it.t.uuid)
                        adapter.locationIndex()
                        guideComplete()
                    }
                }
        } ?: return
    }

    private fun initDefaultBgColor(blockDto: BlockDTO) {
        // A block with only a text color gets no background.
        if (blockDto.backgroundColor == null && blockDto.textColor == null) {
            blockDto.backgroundColor = 0xFF308ADF.toInt()
        }
        if (blockDto.data?.icon?.value.isNullOrEmpty()) {
            // If data is null, no icon is set.
            blockDto.data?.icon = getDefaultIcon()
        }
    }

    private fun guideComplete() {
        GuideHelper.complete("17ade11e-3e17-4cce-ba68-255178caeadb")
    }
}
