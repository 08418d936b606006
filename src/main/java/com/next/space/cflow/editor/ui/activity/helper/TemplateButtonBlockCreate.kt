/*
 * Turns the current editor block into a template button, or inserts a new template button after
 * it. It then styles the button and gives it one checkbox child, all in one submitted transaction.
 * transitionItem and createNextItem only choose the target block. Each passes an op stream and an
 * id getter to completeOp. completeOp chains the text color, the label segments, the collapsed
 * state and the child creation through nested concatOpResult calls. On the main thread it then
 * restores focus, repositions the list and marks guide tasks done.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.project.com.editor_provider.model.toSegment
import android.text.TextUtils
import android.view.Gravity
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.block.BlockRepository.submitAsCurrentSpaceTransArgs
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * description : 模板按钮创建
 */
open class TemplateButtonBlockCreate : BlockCreate() {

    override fun transitionItem() {
        // When the item already has text, the current block is left unchanged and a fresh button
        // block is inserted instead.
        if (!TextUtils.isEmpty(item.text)) {
            createNextItem()
        } else {
            val currentBlock = getCurrentBlock() ?: return
            // The empty current block itself becomes the template button
            completeOp(BlockSubmit.changeBlockType(currentBlock, item.type)) {
                // changeBlockType does not return the converted block, so the id comes from the
                // current block; a null uuid throws here.
                currentBlock.uuid!!
            }
        }
    }

    override fun createNextItem() {
        val currentBlock = getCurrentBlock() ?: return
        val blockCreateOp = createBlockCallable {
            this.parentId = currentBlock.parentId
            this.type = item.type
        }.flatMap {
            // The new block is given the current block's parent and is anchored on the current
            // block's uuid.
            BlockSubmit.createBlockOp(it, true, currentBlock.uuid)
        }
        // it.t is the block just created, so its uuid becomes the template id.
        completeOp(blockCreateOp) { it.t.uuid!! }
    }

    /**
     * Runs the op from blockOp, reads the button's id from its result with templateIdGetter, and
     * appends every later op to the same op list so that one transaction is submitted.
     */
    private fun <T> completeOp(
        blockOp: Observable<OpListResult<T>>,
        templateIdGetter: (OpListResult<T>) -> String
    ) {
        blockOp.concatOpResult { createButtonBlockOpResult ->
            val templateId = templateIdGetter.invoke(createButtonBlockOpResult)
            BlockSubmit.changeTextColor(templateId, 0xFF308ADF.toInt()).concatOpResult {
                BlockSubmit.changeDataDTO(
                    templateId,
                    BlockDataDTO().apply {
                        segments = applicationContext.getString(R.string.templatebuttonblockcreate_kt_str_0).toSegment()
                    }
                ).toOpListResult().concatOpResult {
                    BlockSubmit.changeOpenStatus(
                        templateId,
                        isOpen = false
                    ).toOpListResult().concatOpResult {
                        // Template content starts with a single checkbox child
                        createBlockCallable {
                            this.parentId = templateId
                            this.type = BlockType.CheckBox
                        }.flatMap {
                            BlockSubmit.createBlockOp(
                                it, true, templateId
                            )
                        }
                    }
                }
            }
        }.submitAsCurrentSpaceTransArgs()
            .map {
                // The final result's t is the checkbox created last, so its parentId is the
                // template button's id.
                it.t.parentId!!
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe { templateId ->
                saveFocus(templateId)
                // Passes Int.MAX_VALUE as the index, together with whether a new block was
                // inserted rather than converted.
                adapter.locationIndex(Int.MAX_VALUE, !TextUtils.isEmpty(item.text))
                GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_CREATED_TEMPLATE)
                GuideHelper.complete("f1a64622-9365-4700-98e2-84ec192d9210")
            }
    }
}
