package com.next.space.cflow.editor.ui.fragment

import android.view.Gravity
import android.view.View

import com.next.space.block.model.BlockType
import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

import kotlin.to

internal class NoteFragmentCreatePageClick(private val fragment: NoteFragment) : Consumer<View> {
    override fun accept(it: View) {
        "pagetype_select".trackEvent("type_select" to BlockType.Page.value.toString())
        // Creates a TEXT block under the current page and submits its create operation as one
        // transaction in the current space.
        BlockRepository.submitAsCurrentSpaceTransArgs(createBlockCallable {
            parentId = fragment.pageId
            type = BlockType.TEXT
        }.flatMap { block -> BlockSubmit.createBlockOp(block) })
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe { result ->
                val newBlockId = result.t.uuid!!
                // The uuid of the created block is required; a result without one throws inside
                // the subscriber.
                BlockFocusUtils.saveFocus(newBlockId)
                (fragment.adapter as BaseBlockAdapter).locationIndex()
                // Both guide tasks are marked complete only after the block creation succeeds;
                // errors go to the UI error handler instead.
                GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_CREATED_PAGE)
                GuideHelper.complete("97bef546-5ea4-45c1-a0ea-f1b095dfbfea")
            }
    }
}
