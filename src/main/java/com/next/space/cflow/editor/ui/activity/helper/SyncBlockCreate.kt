/*
 * Creates sync containers in the editor, either by wrapping existing blocks in a new container or
 * by inserting a new block of the item's type after the current block. Both paths first fetch the
 * current block's path in the page and stop with a localized error if any block on it is a sync
 * container. The list extension creates the container beside the first block, submits it, moves
 * each listed block into it in order, applies optional extra ops, then records everything as one
 * undo transaction. On success the UI restores focus and marks the first sync creation guide task
 * as done.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.text.TextUtils
import android.view.Gravity
import com.next.space.block.model.BlockType
import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockRepository.toTransaction
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.editor.utils.GuideHelper
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import com.next.space.block.model.BlockDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.resources.R
import com.next.space.cflow.undo.UndoRedoManager
import com.next.space.cflow.user.provider.UserProvider

/**
 * Block creator whose two entry points both act on the block returned by getCurrentBlock and do
 * nothing when there is none.
 */
class SyncBlockCreate : BlockCreate() {

    override fun transitionItem() {
        val _block = getCurrentBlock() ?: return
        // Wraps only the current block; UIErrorTransformer shows a failure, such as the nesting
        // error, as a centered message, and the subscribe body then does not run.
        listOf(_block).transitionToSyncContainer()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                // Focus is kept on the wrapped block's own uuid, since the block keeps its id when
                // moved into the container.
                saveFocus(_block.uuid)
                adapter.locationIndex(Int.MAX_VALUE, !TextUtils.isEmpty(item.text))
            }
    }

    /**
     * Builds the new block and its empty text child as one combined submission instead of separate
     * transactions.
     */
    override fun createNextItem() {
        val _block = getCurrentBlock() ?: return
        with(BlockRepository) {
            BlockRepository.getPathInPage(
                _block.uuid ?: ""
            ).flatMap {
                // a sync block cannot be created inside another sync block
                val findSync = it.any {
                    it.type == BlockType.SYNC_CONTAINER
                }
                // Returning an error here aborts the chain before any block is built or submitted.
                if (findSync) {
                    return@flatMap Observable.error<Boolean>(
                        RuntimeException(
                            applicationContext.getString(com.next.space.cflow.resources.R.string.syncblockcreate_kt_str_0)
                        )
                    )
                } else {
                    return@flatMap Observable.just(true)
                }
            }.map {
                // Taking the current block's parentId makes the new block a sibling of the current
                // block, with its type and title copied from the item.
                CommonlyBlockBuilder().apply {
                    setParentId(_block.parentId)
                    setType(item.type)
                    title = item.text
                }.build()
            }.flatMap {
                // The current block's uuid is passed so the new block is placed relative to it.
                BlockSubmit.createBlockOp(it, false, _block.uuid)
            }.concatOpResult {

                // concatOpResult adds ops for a TEXT block whose parent is the block just created
                // (it.t), so the new block starts with one empty child.
                val submitText = CommonlyBlockBuilder().run {
                    setType(BlockType.TEXT)
                    setParentId(it.t.uuid)
                    build()
                }
                BlockSubmit.createBlockOp(submitText)
            }.submitAsCurrentSpaceTransArgs()
        }.map { it.t.uuid!! }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                // Focus moves to the newly created block, whose uuid is taken from the combined
                // result.
                saveFocus(it)
                adapter.locationIndex(Int.MAX_VALUE, !TextUtils.isEmpty(item.text))
                GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_CREATED_SYNC)
            }
    }

}

/**
 * extraOps, when given, receives the new container's id and returns further ops to submit after
 * the moves.
 */
fun List<BlockDTO>.transitionToSyncContainer(
    extraOps: ((String) -> Observable<List<OperationDTO>>)? = null,
): Observable<Unit> {

    // An empty list yields an Observable that completes without emitting, so no container is
    // created and subscribers' onNext never runs.
    val currentBlock = firstOrNull() ?: return Observable.empty()


    return UserProvider.getInstance().getSelectWorkspace()
            .flatMap { pageDTO ->
                val spaceId = pageDTO.uuid ?: ""
                // Collects every op submitted in the steps below so they can be recorded together
                // for undo; it is cleared once recorded.
                val opCache = mutableListOf<OperationDTO>()
                BlockRepository.getPathInPage(
                    currentBlock.uuid ?: ""
                )
                    .flatMap { pathList ->
                        // a sync container cannot be nested inside another one
                        val hasExist = pathList.find { it.type == BlockType.SYNC_CONTAINER }?.let {
                            Observable.error<Boolean>(
                                RuntimeException(
                                    applicationContext.getString(
                                        R.string.syncblockcreate_kt_str_0
                                    )
                                )
                            )
                        } ?: Observable.just(true)
                        hasExist
                    }
                    .flatMap {
                        // The container gets the first block's parent, so it is created as a
                        // sibling of that block, positioned by passing that block's uuid.
                        val builder = CommonlyBlockBuilder()
                        builder.type = BlockType.SYNC_CONTAINER
                        builder.parentId = currentBlock.parentId
                        BlockSubmit.createBlockOp(
                            builder.build(),
                            false,
                            currentBlock.uuid,
                        )
                    }
                    .flatMap { (createOps, syncBlock) ->
                        opCache.addAll(createOps)
                        val syncContainerId = syncBlock.uuid ?: ""
                        // The container is submitted before any move, so the moves have an
                        // existing target.
                        BlockRepository.submitAsTrans(createOps, spaceId)
                            .flatMap {
                                // `this` is the receiver list; concatMap moves the blocks strictly
                                // in list order, each submitted as its own transaction.
                                Observable.fromIterable(this)
                                    .concatMap { dto ->

                                        BlockSubmit.moveBlock(
                                            dto.uuid ?: "",
                                            syncContainerId,
                                            toBlockMemory = syncBlock
                                        )
                                            .flatMap { moveOps ->
                                                opCache.addAll(moveOps)
                                                BlockRepository.submitAsTrans(
                                                    opList = moveOps,
                                                    spaceId = spaceId
                                                )
                                            }
                                    }
                            }
                            .toList().toObservable()
                            .flatMap {
                                // Without extraOps the chain emits Unit and continues straight to
                                // undo recording.
                                extraOps?.let { factory ->
                                    factory(syncContainerId).flatMap { ops ->
                                        opCache.addAll(ops)
                                        BlockRepository.submitAsTrans(opList = ops, spaceId = spaceId)
                                    }
                                } ?: Observable.just(Unit)
                            }
                    }
                    .flatMap {
                        BlockRepository.getBox().map {
                            // Building a single transaction from all cached ops lets one undo
                            // revert the container creation, every move and the extra ops
                            // together.
                            val transaction = opCache.toTransaction(
                                spaceId
                            )
                            UndoRedoManager.recordTransaction(mutableListOf(transaction), it)
                            opCache.clear()

                            // The guide task is completed only after every submission has
                            // succeeded.
                            GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_CREATED_SYNC)
                        }
                    }
            }
}
