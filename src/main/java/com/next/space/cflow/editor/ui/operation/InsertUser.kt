/*
 * Inserts a user mention into editor text at a given cursor index. One overload finds the block's
 * row in the adapter after a local DB lookup and then edits that row's text on the main thread.
 * The other edits a given EditText directly. Both build the span with SpanParserUser.parseData
 * from a one-character USER segment that carries the user, insert it at the clamped index, and
 * then set LinkClickMovementMethod on the view.
 */
package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.LinkClickMovementMethod
import android.project.com.editor_provider.span.SpanClickListener
import android.text.TextUtils
import android.widget.EditText
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.UserDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.spanParse.SpanClickWrapper
import com.next.space.cflow.editor.ui.spanParse.SpanParserUser
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import com.next.space.cflow.editor.utils.getTopAdapterCount
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

fun insertUser(currentFocusId: String,currentSelectIndex:Int,  user: UserDTO, adapter: BaseBlockAdapter): Observable<Unit> {
    val nid = currentFocusId
    // The loaded note is not used; the lookup only gates the steps after it, and a block missing
    // from the adapter data ends the stream without emitting.
    return BlockRepository.getNoteInDb(nid)
        .flatMap {
            val index = adapter.data.indexOfFirst {
                return@indexOfFirst TextUtils.equals(it.block.uuid, nid)
            }
            if (index >= 0) {
                Observable.just(index)
            } else {
                Observable.empty()
            }
        }
        .observeOn(AndroidSchedulers.mainThread(), false)
        .map { index ->
            val recyclerView = adapter.recyclerView
            val vh = if (recyclerView != null) {
                // The data index is shifted by the count that getTopAdapterCount returns for the
                // RecyclerView's own adapter, because rows from other adapters can come before
                // this one.
                recyclerView.findViewHolderForAdapterPosition(index + adapter.getTopAdapterCount(adapter.recyclerView?.adapter))
            } else {
                null
            }
            // If the row is not laid out or is not an editor holder, nothing is inserted, but Unit
            // is still emitted.
            if (vh is BaseEditorBlockViewHolder) {
                val text = vh.editorTextView?.text
                if (text != null) {
                    // Clamps the cursor so a stale index past the end inserts at the end: index 9
                    // on text of length 4 inserts at 4.
                    val selectStart = minOf(currentSelectIndex, text.length)

                    val userSegmentDto = SpanParserUser.parseData(
                        user.uuid!!,
                        SegmentDTO().apply {
                            this.text = "\u2023"
                            type = TextType.USER
                            uuid = user.uuid
                            memoryTag = user
                        },
                        vh.editorTextView!!,
                        adapter.onSpanClickListener
                    );
                    text.insert(selectStart, userSegmentDto)
                    vh.editorTextView?.movementMethod = LinkClickMovementMethod.getInstance()
                }
            }
        }
}

fun insertUser(editText: EditText,currentSelectIndex:Int,  user: UserDTO, onSpanClickListener: SpanClickListener?) {
    val text = editText.editableText
    if (text != null) {
        // Same clamp as the adapter overload; editableText is the field's live Editable, so the
        // insert changes it in place.
        val selectStart = minOf(currentSelectIndex, text.length)

        val userSegmentDto = SpanParserUser.parseData(
            user.uuid!!,
            SegmentDTO().apply {
                this.text = "\u2023"
                type = TextType.USER
                uuid = user.uuid
                memoryTag = user
            },
            editText,
            SpanClickWrapper(onSpanClickListener)
        );
        text.insert(selectStart, userSegmentDto)
        editText.movementMethod = LinkClickMovementMethod.getInstance()
    }
}
