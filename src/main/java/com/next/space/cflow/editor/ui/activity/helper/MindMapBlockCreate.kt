/*
 * Turns blocks into mind maps, reverts them, and inserts new mind-map blocks, each as one
 * submitted transaction of chained block operations. createMindMap adds a new mind-map block,
 * three empty text children and its format update, in that order. transitionItem either creates or
 * removes a mind map on the current block, based on its type. The isCreate flag stored by
 * transitionItem(isCreate) decides whether text children are added. Every subscription observes on
 * the main thread, and errors go to the shared UI error handler.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.view.Gravity
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.DataFormatDTO
import com.next.space.block.model.MindMappingFormatDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * Handles the mind-map item of the block editor, working on the block returned by
 * getCurrentBlock().
 */
class MindMapBlockCreate : BlockCreate() {
    companion object {
        /**
         * Builds a mind map under parentId, optionally placed after afterId. It emits the result
         * of one transaction for spaceId. isPage picks MIND_MAP_PAGE instead of MIND_MAP.
         */
        fun createMindMap(
            parentId: String,
            spaceId: String,
            afterId: String? = null,
            isPage: Boolean = false
        ): Observable<TransactionResult<BlockDTO>> {
            return BlockRepository.submitAsTrans(
                createBlockCallable {
                    this.parentId = parentId
                    this.type = if (isPage) BlockType.MIND_MAP_PAGE else BlockType.MIND_MAP
                    this.spaceId = spaceId
                }.flatMap { mindMapBlock ->
                    BlockSubmit.createBlockOp(mindMapBlock, true, afterId)
                        .concatOpResult { op ->
                            val blockDTO = op.t

                            // 设置思维导图格式
                            val f = DataFormatDTO()
                            // The format records TEXT as the type to restore when the mind map is
                            // removed, and sets mind-map type 1 and line style 0.
                            val m = MindMappingFormatDTO()
                            m.oldBlockType = BlockType.TEXT
                            m.type = 1
                            m.lineStyle = 0
                            f.mindMappingFormat = m
                            val d = BlockDataDTO()
                            d.format = f
                            // This replaces any data the new block already had with a data object
                            // holding only this format.
                            blockDTO.data = d
                            // 创建3个空的文本节点作为子节点
                            val textBlocks = (0 until 3).map {
                                CommonlyBlockBuilder()
                                    .apply {
                                        this.type = BlockType.TEXT
                                        this.parentId = if (it == 0) mindMapBlock.uuid ?: "" else mindMapBlock.uuid
                                        this.setSpaceId(
                                            spaceId
                                                ?: UserProvider.instance.getSelectedWorkspaceSync()?.uuid
                                        )
                                    }
                                    .build().apply {
                                        // Each child gets the same value for created and updated
                                        // time, and its creator and updater are the logged-in
                                        // user.
                                        this.createdAt = System.currentTimeMillis()
                                        this.updatedAt = this.createdAt
                                        this.createdBy = UserProvider.instance.getLoginUserIdBlock()
                                        this.updatedBy = this.createdBy
                                    }
                            }

                            // 创建三个文本块并链接起来
                            textBlocks.mapIndexed { index, block ->
                                val beforeId = if (index == 0) null else textBlocks[index - 1].uuid
                                // Each child after the first is positioned relative to the
                                // previous child's uuid, so the three stay in list order. The
                                // reduce concatenates their operations in that order.
                                BlockSubmit.createBlockOp(block, true, beforeId)
                            }.reduce { acc, transactionResultObservable ->
                                acc.concatOpResult(transactionResultObservable)
                            }.concatOpResult {
                                // The format is saved with an update after the children exist, and
                                // the mind-map block is the transaction's result value.
                                BlockSubmit.updateBlock(blockDTO).toOpListResult(blockDTO)
                            }
                        }
                },
                spaceId
            )
        }
    }

    /**
     * If the current block is already a mind map, it is reverted; otherwise it is converted.
     * Nothing happens when there is no current block.
     */
    override fun transitionItem() {
        getCurrentBlock()?.run {
            if (this.type == BlockType.MIND_MAP || this.type == BlockType.MIND_MAP_PAGE) {
                removeMindMapBlock()
            } else {
                createMindMapBlock(mIsCreate)
            }
        }
    }
    /**
     * Set only by transitionItem(isCreate) and read by transitionItem(). It decides whether a
     * conversion may add empty text children.
     */
    private var mIsCreate = false
    override fun transitionItem(isCreate: Boolean) {
        // The flag is stored before super runs, so a later transitionItem() sees the value passed
        // here.
        mIsCreate = isCreate
        super.transitionItem(isCreate)
    }

    override fun createNextItem() {
        val blockDTO = getCurrentBlock() ?: return
        // Inserts a new mind map as a sibling directly after the current block. A null parentId or
        // spaceId is passed as an empty string.
        createMindMap(blockDTO.parentId ?: "", blockDTO.spaceId ?: "", blockDTO.uuid)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                // Runs only when the transaction emits, marking the guide step identified by this
                // key as done.
                GuideHelper.complete("bc9fe5b5-d903-4d17-89b1-ec343fcc0945")
            }
    }

    private fun removeMindMapBlock() {
        getCurrentBlock()?.run {
            // The block's type changes back to the oldBlockType saved in its mind-map format, or
            // to TEXT when no format or saved type exists.
            BlockRepository
                .submitAsCurrentSpaceTransArgs(
                    BlockSubmit
                        .changeBlockType(
                            this,
                            this.data?.format?.mindMappingFormat?.oldBlockType ?: BlockType.TEXT
                        )
                )
                .observeOn(AndroidSchedulers.mainThread())
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe { }
        }
    }

    private fun createMindMapBlock(isCreate: Boolean) {
        getCurrentBlock()?.run {
            // An existing format and mind-map format are reused, so their other fields survive;
            // missing ones are created fresh.
            val f = this.data?.format ?: DataFormatDTO()
            val m = f.mindMappingFormat ?: MindMappingFormatDTO()
            if (isCreate && this.type == BlockType.TEXT) {
                m.oldBlockType = BlockType.TEXT
            } else {
                // The type the block has now is saved, so that removeMindMapBlock can restore it.
                m.oldBlockType = this.type
            }
            m.type = 1
            m.lineStyle = 0
            f.mindMappingFormat = m
            // When the block has no data object, the format is not attached to the block.
            this.data?.format = f
            // A title that begins with "/" is cleared with its segments. For example, "/mind"
            // becomes an empty title with no segments. Other titles are kept.
            if (!this
                    .title
                    .isNullOrEmpty() &&
                this.title?.startsWith("/") == true
            ) {
                this.title = ""
                this.data?.segments = ListOrEmpty()
            }
            // The new type comes from item, not from the mind-map constants used in createMindMap.
            this.type = item.type
            BlockRepository
                .submitAsCurrentSpaceTransArgs(
                    BlockSubmit
                        .updateBlock(this)
                        .toOpListResult()
                        .concatOpResult {
                            // Children are added only on a create with no existing sub-nodes.
                            // Otherwise an empty operation list keeps the chain valid without
                            // changing anything.
                            if (!this.subNodes.isNullOrEmpty() || !isCreate) {
                                Observable.just<OpListResult<BlockDTO>>(
                                    OpListResult(
                                        mutableListOf(),
                                        BlockDTO()
                                    )
                                )
                            } else {
                                // These children set only parent and type, unlike createMindMap,
                                // which also sets space, timestamps and users.
                                val textBlocks = listOf(
                                    CommonlyBlockBuilder()
                                        .apply {
                                            this.setParentId(this@run.uuid)
                                            this.setType(BlockType.TEXT)
                                        }
                                        .build(),
                                    CommonlyBlockBuilder()
                                        .apply {
                                            this.setParentId(this@run.uuid)
                                            this.setType(BlockType.TEXT)
                                        }
                                        .build(),
                                    CommonlyBlockBuilder()
                                        .apply {
                                            this.setParentId(this@run.uuid)
                                            this.setType(BlockType.TEXT)
                                        }
                                        .build()
                                )
                                textBlocks.mapIndexed { index, block ->
                                    BlockSubmit.createBlockOp(
                                        block,
                                        true, if (index == 0) null else textBlocks[index - 1].uuid
                                    )
                                }.reduce { acc, transactionResultObservable ->
                                    acc.concatOpResult(transactionResultObservable)
                                }
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe {
                    // Marks the same guide step as createNextItem, once the conversion transaction
                    // emits.
                    GuideHelper.complete("bc9fe5b5-d903-4d17-89b1-ec343fcc0945")
                }
        }
    }

}
