/*
 * Inserts a clickable inline page link for a selected block into editor text. Both overloads wrap
 * the block in a PageUrl SegmentDTO with an InlineRefBlockEntity, turn it into a span through
 * SpanParserLinkPage.parseData, insert it at the caret and set LinkClickMovementMethod. The
 * adapter overload finds the focused block's editor after getNoteInDb emits, and does the view
 * work on the main thread. The EditText overload edits the given field at once.
 */
package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.LinkClickMovementMethod
import android.project.com.editor_provider.model.InlineRefBlockEntity
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.span.SpanClickListener
import android.text.TextUtils
import android.widget.EditText

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.spanParse.SpanClickWrapper
import com.next.space.cflow.editor.ui.spanParse.SpanParserLinkPage
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.cflow.editor.utils.getTopAdapterCount

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * Called only after an insertion path has run. It passes two guide task ids to
 * GuideHelper.complete.
 */
private fun guideComplete() {
    GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_LINK_PAGE)
    GuideHelper.complete("711ed60d-f524-4c57-a318-a4860acb5e42")
}

/**
 * The note emitted by getNoteInDb is ignored and only triggers the lookup. Nothing runs until the
 * Observable is subscribed.
 */
fun insertInlinePage(currentFocusId: String,currentSelectIndex: Int,selectBlock: BlockDTO,adapter: BaseBlockAdapter):Observable<Unit> {
    return BlockRepository.getNoteInDb(currentFocusId)
        .flatMap {
            //在列表索引
            val childPosition = adapter.data.indexOfFirst {
                TextUtils.equals(it.block.uuid, currentFocusId)
            }.takeIf { it >= 0 }
            // indexOfFirst gives -1 when the block is absent. takeIf turns that into null, so the
            // chain completes empty and guideComplete is skipped.
            if (childPosition != null) {
                Observable.just(childPosition)
            } else {
                Observable.empty()
            }
        }.observeOn(AndroidSchedulers.mainThread(), false)
        .map {
            //ViewHolder
            val selectHolder =
                adapter.recyclerView?.findViewHolderForAdapterPosition(
                    adapter.getTopAdapterCount(adapter.recyclerView?.adapter) + it
                )
            //editor
            if ((selectHolder is BaseEditorBlockViewHolder)) {
                val editor = selectHolder.editorTextView
                // A negative caret means append. Otherwise the caret is clamped to the text
                // length, so a caret of 10 in 4 characters inserts at 4.
                editor?.text?.also { text ->
                    val index = currentSelectIndex.takeIf { it >= 0 }?.coerceAtMost(text.length) ?: text.length

                    val data = SpanParserLinkPage.parseData(
                        selectBlock.uuid!!,
                        SegmentDTO().apply {
                            type = TextType.PageUrl
                            uuid = selectBlock.uuid
                            memoryTag = InlineRefBlockEntity(
                                selectBlock,
                                selectBlock.getDisplayTitle()
                            )
                        },
                        selectHolder.editorTextView!!,
                        adapter.onSpanClickListener
                    )

                    text.insert(index, data)

                    // Without this movement method, taps on the inserted span do not reach its
                    // click listener.
                    selectHolder.editorTextView?.
                    movementMethod = LinkClickMovementMethod.getInstance()
                }
            }
        }
        .doOnNext {
            guideComplete()
        }
}



fun insertInlinePage(editText: EditText,currentSelectIndex: Int,selectBlock: BlockDTO,onSpanClickListener: SpanClickListener?) {
    editText.editableText?.apply {
        // A negative caret appends at the end. No upper clamp is applied here.
        val index = currentSelectIndex.takeIf { it >= 0 } ?: length
        val data = SpanParserLinkPage.parseData(
            blockId = selectBlock.uuid!!,
            segmentDTO = SegmentDTO().apply {
                type = TextType.PageUrl
                uuid = selectBlock.uuid
                memoryTag = InlineRefBlockEntity(
                    refBlock = selectBlock,
                    title = selectBlock.getDisplayTitle()
                )
            },
            currentText = editText,
            spanClick = SpanClickWrapper(onSpanClickListener)
        )
        insert(index, data)
        editText.movementMethod = LinkClickMovementMethod.getInstance()
        // Runs only when editableText is non-null.
        guideComplete()
    }
}
