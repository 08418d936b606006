/*
 * Turns the current block into a line, or adds a new line block beside it, and in both cases also
 * creates a text block with the same parent so typing can go on. The operations are joined with
 * concatOpResult and submitted as one transaction for the current space. Results come back on the
 * main thread, and failures are shown by the UI error transformer. On success, focus is saved on
 * the result's block uuid and the list is repositioned. Nothing happens when currentBlock is null.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.view.Gravity
import com.next.space.block.model.BlockType
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class LineBlockCreate : BlockCreate() {
    override fun transitionItem() {
        currentBlock?.let {
            BlockRepository.run {
                // The new type comes from item.type, not a fixed Line value. The text block
                // operation is built independently and appended, since it only needs the current
                // block's uuid.
                BlockSubmit.changeBlockType(it, item.type)
                    .concatOpResult(
                        createBlockCallable {
                            parentId = it.parentId
                            type = BlockType.TEXT
                        }
                            .flatMap { blockDTO ->
                                BlockSubmit.createBlockOp(
                                    blockDTO,
                                    true, it.uuid
                                )
                            }
                    )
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
                    saveFocus(it.t.uuid)
                    locationIndexByLastSelect()
                }
        }
    }

    override fun createNextItem() {
        currentBlock?.apply {
            BlockRepository.run {
                createBlockCallable {
                    parentId = this@apply.parentId
                    type = BlockType.Line
                }
                    .flatMap {
                        BlockSubmit.createBlockOp(
                            it,
                            true, this@apply.uuid
                        )
                    }
                    .concatOpResult {
                        // This lambda form of concatOpResult receives the first result, so the
                        // text block is tied to the uuid of the line block just created rather
                        // than to the current block.
                        createBlockCallable {
                            parentId = this@apply.parentId
                            type = BlockType.TEXT
                        }
                            .flatMap { blockDTO ->
                                BlockSubmit.createBlockOp(
                                    blockDTO,
                                    true, it.t.uuid
                                )
                            }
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
                    saveFocus(it.t.uuid)
                    // Unlike transitionItem, which calls locationIndexByLastSelect, this path
                    // repositions through adapter.locationIndex.
                    adapter.locationIndex()
                }
        }
    }
}
