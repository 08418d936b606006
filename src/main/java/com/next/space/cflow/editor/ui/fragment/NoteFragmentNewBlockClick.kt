package com.next.space.cflow.editor.ui.fragment

import android.view.Gravity
import android.view.View
import com.next.space.block.model.BlockType
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

// Insert a new text block under this page, then focus it.
internal class NoteFragmentNewBlockClick(private val fragment: NoteFragment) :
    Consumer<View> {

    override fun accept(it: View) {
        // This logs the Page type value although a TEXT block is created below.
        "pagetype_select".trackEvent("type_select" to BlockType.Page.value.toString()
        )
        // The new block's parent is this page, and it is built as a create operation before it is
        // submitted.
        val createBlockRequest = createBlockCallable {
            setParentId(fragment.pageId)
            setType(BlockType.TEXT)
        }.flatMap { BlockSubmit.createBlockOp(it) }
        with(BlockRepository) {
            // The operation is submitted as a transaction in the current space.
            createBlockRequest.submitAsCurrentSpaceTransArgs()
        }
            .map { transaction -> transaction.t.uuid!! }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
            .subscribe { uuid ->
                BlockFocusUtils.saveFocus(uuid)
                (fragment.adapter as BaseBlockAdapter).locationIndex()
            }
    }
}
