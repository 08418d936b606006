/*
 * Converts the current editor block to the chosen block type, or inserts a new block of that type
 * next to it, then moves focus and may mark a guide task done. transitionItem picks the path from
 * item.text. Both paths build block operations, submit them as one transaction in the current
 * space, switch to the main thread and route errors through UIErrorTransformer before touching
 * focus and the adapter. currentBlock, item and adapter are inherited, and both entry points do
 * nothing when there is no current block.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.text.TextUtils
import android.view.Gravity
import com.next.space.block.model.BlockType
import com.next.space.cflow.block.BlockRepository.submitAsCurrentSpaceTransArgs
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.utils.GuideHelper
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit

open class BlockCreateCommon : BlockCreate() {
    override fun transitionItem() {
        // The choice depends on item.text, not on the block's own text: an empty item text
        // converts the block in place, and any other text creates a new block with that text as
        // its title.
        if (TextUtils.isEmpty(item.text)) {
            // 当前行为空时，直接将当前块转换为目标类型，并保存当前行的焦点
            val currentBlock = currentBlock ?: return
            // Changing the type and setting the block open are joined into one op result, so they
            // are submitted as one transaction.
            BlockSubmit.changeBlockType(currentBlock, item.type)
                .concatOpResult(
                    BlockSubmit.changeOpenStatus(
                        currentBlock.uuid!!,
                        isOpen = true
                    ).toOpListResult()
                ).let {
                    // The block's existing data is resubmitted only when it is non-null; otherwise
                    // the op list stays as it was.
                    if (currentBlock.data != null)
                        it.concatOpResult(
                            BlockSubmit.changeDataDTO(
                                currentBlock.uuid!!,
                                currentBlock.data!!
                            ).toOpListResult()
                        )
                    else
                        it
                }
                .submitAsCurrentSpaceTransArgs()
                .observeOn(AndroidSchedulers.mainThread(), false)
                .compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        Gravity.CENTER,
                        ErrorNoFilter.INSTANCE
                    )
                )
                .delay(600, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(Consumer<TransactionResult<Unit>> {
                    // This runs 600 ms after the result arrives, on the main thread, and focus
                    // goes back to the same block because its uuid does not change.
                    saveFocus(currentBlock.uuid)
                    locationIndexByLastSelect()
                    guideComplete()
                })
        } else {
            createNextItem()
        }
    }

    /**
     * Creates a block with the current block's parent, the item's type and the item's text. The
     * current block's uuid is passed as the third argument of createBlockOp. The result is mapped
     * to the new uuid, which then gets the focus.
     */
    override fun createNextItem() {
        val currentBlock = currentBlock ?: return

        createBlockCallable {
            parentId = currentBlock.parentId
            type = item.type
            title = item.text
        }.flatMap {
            BlockSubmit.createBlockOp(it, null, currentBlock.uuid)
        }
            .submitAsCurrentSpaceTransArgs()
            .map { it.t.uuid!! }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter.INSTANCE
                )
            )
            .subscribe(Consumer<String> {
                saveFocus(it)
                // The index is always Integer.MAX_VALUE, and the flag is true only when the item
                // had text.
                adapter.locationIndex(Integer.MAX_VALUE, !TextUtils.isEmpty(item.text))
                guideComplete()
            })
    }

    /**
     * 引导任务完成
     */
    private fun guideComplete() {
        // Only CheckBox and QuoteText complete a guide task; every other type does nothing.
        when (item.type) {
            BlockType.CheckBox -> {
                GuideHelper.complete("f65334a1-152e-4f94-bf97-91f0d3774007")
            }

            BlockType.QuoteText -> {
                GuideHelper.complete("646cd033-46eb-4cba-9078-253528040465")
            }

            else -> {

            }
        }
    }
}
