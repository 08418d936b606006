/*
 * Turns key, focus and text events from one rich-text editor view into actions on a block tree
 * adapter. Each instance is tied to one editor view, one tree node and an optional scroll
 * container. Gaining focus and editing text publish the node's block as the current block through
 * EditTextExpand.updateCurrentBlock, and losing focus clears it again. Enter and Tab act on the
 * adapter's selected block instead of this node, and pass the result to their own node creators or
 * notifiers. Text edits on CODE blocks are submitted to the repository as a description change.
 * Shift with the left or right arrow grows or shrinks the selection around an anchor stored in the
 * view's selectFirst.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.toTextTitle
import android.project.com.editor_provider.tree.NodeModel
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.widget.identityId
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.EditTextExpand
import com.next.space.cflow.editor.ui.widget.editor_bar.setSelectAction
import com.next.space.cflow.editor.utils.manuallySave
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext

internal class BlockTreeViewAdapterRichEditKeyListener(
    val contentText: CustomRichEditText,
    val adapter: BlockTreeViewAdapter,
    val node: NodeModel<BlockDTO>,
    val nestedScrollView: View?
) : CustomRichEditText.OnKeyListener {

    /**
     * Returns false, leaving the key alone, when the caret end is past position 0 and there is
     * text. Otherwise, meaning the caret is at 0 or the text is empty, it asks the merge-delete
     * listener to act when the adapter reports the node's block type as mergeable, and returns
     * true. The type!! throws if the block has no type.
     */
    override fun onMergeData(): Boolean {
        val selectionEnd = contentText.selectionEnd
        val selectionStart = contentText.selectionStart
        // 调用方的 文件名-方法名 作为日志 tag
        val element = Thread.currentThread().stackTrace[2]
        val tag = "${element.fileName}-${element.methodName}"
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "start=$selectionStart end=$selectionEnd")
        }
        // Example: with text "abc", an end of 3 returns false here, while an end of 0 goes on to
        // the merge check. Empty text always goes on, whatever the selection is.
        if (selectionEnd != 0 && contentText.text?.isNotEmpty() == true) return false
        if (adapter.isMergeBlock(node.value.type!!)) {
            adapter.mDeleteMergeListener?.invoke(node)
        }
        return true
    }

    /**
     * Acts on the adapter's selected node, not on this listener's node, and does nothing when
     * nothing is selected. The two creators receive the update's result and its error.
     */
    override fun onClickEnter() {
        adapter.mSelectBlock?.let {
            EditTextExpand.updateCurrentBlock(
                true,
                contentText.identityId(),
                it.value,
                contentText
            ).subscribe(
                BlockTreeViewAdapterEnterNodeCreator(adapter, it),
                BlockTreeViewAdapterEnterErrorNodeCreator(adapter, it)
            )
        }
    }

    /**
     * Sets the adapter's focus flag and calls its focus listener. Only top-level nodes (floor 0)
     * publish themselves as the current block here, and their result and error are discarded. The
     * container is then scrolled to its end.
     */
    override fun onFocus(view: CustomRichEditText) {
        Log.d(
            "BlockTreeViewAdapter",
            "onFocus: 获取到焦点 mSelectNodeId=${adapter.mSelectBlock?.nodeId} floor=${node.floor}"
        )
        adapter.isFocusEditText = true
        adapter.mOnFocusListener?.invoke()
        if (node.floor == 0) {
            (EditTextExpand.updateCurrentBlock(
                true,
                view.identityId(),
                node.value,
                view
            )).subscribe(
                BlockTreeViewAdapterFocusResultIgnorer,
                BlockTreeViewAdapterFocusErrorIgnorer
            )
        }
        // A container of any other type is not scrolled.
        nestedScrollView?.let {
            if (it is NestedScrollView) {
                it.fullScroll(NestedScrollView.FOCUS_DOWN)
            }
            if (it is android.widget.HorizontalScrollView) {
                // HorizontalScrollView scrolls to its end only for View.FOCUS_RIGHT.
                it.fullScroll(View.FOCUS_RIGHT)
            }
        }
    }

    /**
     * Clears the adapter's focus flag and posts an update with false and no identity for this
     * node. Its result is subscribed without handlers.
     */
    override fun onLossFocus(view: CustomRichEditText) {
        Log.d("BlockTreeViewAdapter", getApplicationContext().getString(R.string.blocktreeviewadapter_kt_text_0))
        adapter.isFocusEditText = false
        (EditTextExpand.updateCurrentBlock(
            false,
            null,
            node.value,
            view
        )).subscribe()
    }


    override fun onAfterTextChanged(view: CustomRichEditText, text: CharSequence?) {
        // While the view's manuallySave flag is set, text changes submit nothing and touch neither
        // the hint nor focus.
        if (view.manuallySave) return
        Log.d("BlockTreeViewAdapter", "textChanged: 刷新block2 ${view.text}")
        val block: BlockDTO = node.value

        val type: BlockType? = block.type
        when (type) {
            BlockType.CODE -> {
                // Compares with the title text of the stored description, so unchanged text causes
                // no submission.
                if (view.text.toString() != block.data?.description.toTextTitle()) {
                    // Sends a description change, then a local-action-from op carrying the view's
                    // identity, as one combined op list. A null uuid is sent as an empty string.
                    BlockRepository.submitAsCurrentSpaceTransArgs(
                        BlockSubmit.changeDescribe(
                            block.uuid ?: "",
                            view.text.toString()
                        )
                            .toOpListResult()
                            .concatOpResult {
                                BlockSubmit.changeLocalActionFrom(
                                    block.uuid ?: "",
                                    view.identityId()
                                ).toOpListResult()
                            }
                    ).subscribe(
                        BlockTreeViewAdapterCodeTextSubmitResultIgnorer,
                        BlockTreeViewAdapterCodeTextSubmitErrorIgnorer
                    )
                }
            }

            else -> {
                // For every other type, each text change publishes the block as the current block
                // with this view's identity.
                EditTextExpand.updateCurrentBlock(
                    true,
                    view.identityId(),
                    block,
                    view
                )
                    .subscribe(
                        BlockTreeViewAdapterTextUpdateResultIgnorer,
                        BlockTreeViewAdapterTextUpdateErrorIgnorer
                    )

                // Empty text shows the mind-map hint and keeps the view focusable, with a visible
                // cursor and focus held.
                if (view.editableText.isEmpty()) {
                    view.hint =
                        getApplicationContext().getString(R.string.editor_hint_text_mind_map)
                    view.isFocusableInTouchMode = true
                    view.isCursorVisible = true
                    view.requestFocus()
                } else if (view.hint != null && view.hint.isNotEmpty()) {
                    val element = Thread.currentThread().stackTrace[2]
                    val tag = "${element.fileName}-${element.methodName}"
                    if (saveLogForTag(tag)) {
                        enqueueLog(
                            LogLevel.D,
                            tag,
                            getApplicationContext().getString(R.string.blocktreeviewadapter_kt_str_0)
                        )
                    }
                    view.hint = ""
                    if (view.editableText.length < 4) {
                        val element1 = Thread.currentThread().stackTrace[2]
                        val tag1 = "${element1.fileName}-${element1.methodName}"
                        if (saveLogForTag(tag1)) {
                            enqueueLog(
                                LogLevel.D,
                                tag1,
                                getApplicationContext().getString(R.string.blocktreeviewadapter_kt_str_1)
                            )
                        }
                        view.requestLayout()
                        view.isFocusableInTouchMode = true
                        view.isCursorVisible = true
                        view.requestFocus()
                    }
                }
            }
        }


    }

    /**
     * Only currentKey reaches the adapter's key callback; commandChar and textChar are not used.
     */
    override fun onSpecialKeyEnter(
        currentKey: Char,
        commandChar: String,
        textChar: CharSequence
    ) {
        adapter.mEditKeyEvent?.invoke(currentKey)
    }

    override fun onKeyPreIme(editText: CustomRichEditText, event: KeyEvent): Boolean {
        // Only ACTION_DOWN is handled. Returning true consumes the event before the input method
        // sees it.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {

                // Tab is consumed even when no block is selected, so it never inserts a tab
                // character.
                KeyEvent.KEYCODE_TAB -> {
                    adapter.mSelectBlock?.let {
                        EditTextExpand.updateCurrentBlock(
                            true,
                            contentText.identityId(),
                            it.value,
                            contentText
                        ).subscribe(
                            BlockTreeViewAdapterTabKeyNodeNotifier(adapter, it),
                            BlockTreeViewAdapterTabKeyErrorNodeNotifier(adapter, it)
                        )
                    }
                    return true
                }

                // selectFirst is the anchor. With no selection, the anchor becomes the caret and
                // the range grows left: caret 5 gives 4..5. If the anchor is at start, for example
                // 3..6 with anchor 3, the range becomes 3 until 6, which is 3..5, so the end
                // shrinks by one. Any other anchor is reset to start first.
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (event.isShiftPressed) {
                        val start = editText.selectionStart
                        val end = editText.selectionEnd
                        if (start == end) {
                            editText.selectFirst = start
                        }
                        val selectFirst = editText.selectFirst
                        val range = if (selectFirst == end) {
                            IntRange(start - 1, editText.selectFirst)
                        } else if (selectFirst == start) {
                            editText.selectFirst until end
                        } else {
                            editText.selectFirst = start
                            editText.selectFirst until end
                        }
                        // For the until ranges, range.last is end - 1, which is what gives the
                        // shrink.
                        editText.setSelectAction(range.first, range.last)
                        return true
                    }
                }

                // This mirrors the left-arrow case. With the anchor at start, the end grows: caret
                // 5 gives 5..6. With the anchor at end, for example 2..5 with anchor 5, the start
                // moves in to give 3..5.
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (event.isShiftPressed) {
                        val start = editText.selectionStart
                        val end = editText.selectionEnd
                        if (start == end) {
                            editText.selectFirst = start
                        }
                        val selectFirst = editText.selectFirst
                        val range = if (selectFirst == start) {
                            IntRange(editText.selectFirst, end + 1)
                        } else if (selectFirst == end) {
                            IntRange(start + 1, editText.selectFirst)
                        } else {
                            editText.selectFirst = start
                            IntRange(editText.selectFirst, end + 1)
                        }

                        editText.setSelectAction(range.first, range.last)
                        return true
                    }
                }
            }
        }
        // Other keys, and arrows pressed without Shift, are not consumed.
        return false
    }
}
