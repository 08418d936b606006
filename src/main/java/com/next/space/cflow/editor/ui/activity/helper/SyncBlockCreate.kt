package com.next.space.cflow.editor.ui.activity.helper

import android.text.TextUtils
import com.next.space.block.model.BlockType
import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.block.BlockRepository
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

class SyncBlockCreate : BlockCreate() {

    override fun transitionItem() {
        val _block = getCurrentBlock() ?: return
        transitionToSyncContainer(listOf(_block))
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), 17, ErrorNoFilter))
            .subscribe {
                saveFocus(_block.uuid)
                adapter.locationIndex(Int.MAX_VALUE, !TextUtils.isEmpty(item.text))
            }
    }

    override fun createNextItem() {
        val _block = getCurrentBlock() ?: return
        with(BlockRepository) {
            // Walks the ancestor path of the current block; an empty uuid is passed instead of
            // null, so a block without one still yields a path to check.
            BlockRepository.getPathInPage(
                _block.uuid ?: ""
            ).flatMap {
                // a sync block cannot be created inside another sync block
                val findSync = it.any {
                    it.type == BlockType.SYNC_CONTAINER
                }
                if (findSync) {
                    // Failing the stream here stops the build and submit steps, and the message
                    // reaches the user through UIErrorTransformer.
                    return@flatMap Observable.error<Boolean>(
                        RuntimeException(
                            applicationContext.getString(com.next.space.cflow.resources.R.string.syncblockcreate_kt_str_0)
                        )
                    )
                } else {
                    return@flatMap Observable.just(true)
                }
            }.map {
                CommonlyBlockBuilder().apply {
                    setParentId(_block.parentId)
                    setType(item.type)
                    setTitle(item.text)
                }.build()
            }.flatMap {
                // The current block is passed as the source, so the new block takes its place
                // instead of going after it.
                BlockSubmit.createBlockOp(it, sourceId = _block.uuid)
            }.concatOpResult {

                // Each new sync container gets an empty text child, so it never starts empty.
                val submitText = CommonlyBlockBuilder().run {
                    setType(BlockType.TEXT)
                    setParentId(it.t.uuid)
                    build()
                }
                BlockSubmit.createBlockOp(submitText)
            }.submitAsCurrentSpaceTransArgs()
        }.map { it.t.uuid!! }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), 17, ErrorNoFilter))
            .subscribe {
                saveFocus(it)
                adapter.locationIndex(Int.MAX_VALUE, !TextUtils.isEmpty(item.text))
                // Runs only after a successful create, so a rejected nested sync never completes
                // this guide task.
                GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_CREATED_SYNC)
            }
    }

}
