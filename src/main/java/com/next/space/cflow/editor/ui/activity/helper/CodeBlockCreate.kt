/*
 * Turns the current block into a code block, or inserts a new code block after it, and in both
 * cases stores a code language in the block's data format. Each path submits its operations
 * through BlockRepository in the current space. Then, on the main thread, it moves focus to the
 * affected block. Errors are shown centred by UIErrorTransformer.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.view.Gravity
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.DataFormatDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.editor.ui.repo.EditorSpService
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class CodeBlockCreate : BlockCreate() {

    override fun transitionItem() {
        val currentBlock = getCurrentBlock() ?: return

        currentBlock.type = item.type
        // A block with no data or no format gets a fresh one, so the language is always stored.
        currentBlock.data = (currentBlock.data ?: BlockDataDTO()).apply {
            format = withLanguage(format ?: DataFormatDTO())
        }

        with(BlockRepository) {
            // The changed type and data go out as one update operation, and focus moves only after
            // that submit succeeds.
            BlockSubmit.updateBlock(currentBlock).toOpListResult().submitAsCurrentSpaceTransArgs()
        }.observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                saveFocus(currentBlock.uuid!!)
                locationIndexByLastSelect()
            }
    }

    override fun createNextItem() {
        val currentBlock = getCurrentBlock() ?: return

        with(BlockRepository) {
            createBlockCallable {
                parentId = currentBlock.parentId
                type = item.type

                data = BlockDataDTO().apply {
                    format = withLanguage(DataFormatDTO())
                }
            }.flatMap {
                // The new block is placed after the current block, whose uuid is passed as the
                // block to follow.
                BlockSubmit.createBlockOp(it, true, currentBlock.uuid)
            }.submitAsCurrentSpaceTransArgs()
        }.observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                // it.t is the block carried by the op result; if that block has no uuid, an empty
                // id is passed.
                saveFocus(it.t.uuid ?: "")
                adapter.locationIndex()
            }
    }

    private fun withLanguage(format: DataFormatDTO): DataFormatDTO {
        // Picks item.codeLanguage if it is non-empty, else the last used language, else Plain
        // Text. For example, a null codeLanguage and an empty latestCodeLanguage give Plain Text.
        val language = item.codeLanguage.orEmpty().ifEmpty {
            EditorSpService.latestCodeLanguage.ifEmpty { "Plain Text" }
        }

        return format.apply {
            this.language = language
        }
    }
}
