/*
 * Maps Ctrl and Ctrl+Shift shortcuts to text formatting, colouring, comment insertion and URL
 * pasting in the block editor. Each shortcut first targets the EditText that editBar tracks as
 * focused, provided it has a text selection. Formatting and colour shortcuts then fall back to the
 * blocks selected in the adapter, or else to the focused block whose text has no selection. Block
 * colour changes are built with BlockSubmit and submitted asynchronously as one transaction.
 */
package com.next.space.cflow.editor.ui.keymap

import android.project.com.editor_provider.model.BlockResponse
import android.view.Gravity
import android.view.KeyEvent
import android.widget.EditText

import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.keyboard.IKeymapGroup
import com.next.space.cflow.arch.keyboard.KeyMatch
import com.next.space.cflow.arch.keyboard.keyMatch
import com.next.space.cflow.arch.keyboard.MetaKey
import com.next.space.cflow.arch.regex.httpUrlRegex
import com.next.space.cflow.arch.utils.ClipboardLocalManager
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.widget.editor_bar.EditBar
import com.next.space.cflow.user.provider.model.EditEvent
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

import io.reactivex.rxjava3.core.Observable

class TextSelectedKeymap(
    val editBar: EditBar,
    val adapter: BaseBlockAdapter
) : IKeymapGroup {
    /**
     * Built on first access; the helper calls here run once, and their returned lambdas look up
     * targets on each key press, so they see the state at press time.
     */
    override val keymap: Map<KeyMatch, () -> Boolean> by lazy {
        // Digits 1 to 8 pair up, odd for foreground and even for background with the same value; 9
        // sets foreground only. Ctrl+0 passes 0 rather than null, so the default text colour
        // substitution in runSetForegroundColor does not apply to it.
        mapOf<KeyMatch, () -> Boolean>(
            // text select
            keyMatch(
                MetaKey.Ctrl, KeyEvent.KEYCODE_B
            ) to runEditEvent(EditEvent.Bold),
            keyMatch(
                MetaKey.Ctrl, KeyEvent.KEYCODE_I
            ) to runEditEvent(EditEvent.Italic),
            keyMatch(
                MetaKey.Ctrl, KeyEvent.KEYCODE_U
            ) to runEditEvent(EditEvent.Underline),
            keyMatch(
                MetaKey.Ctrl, MetaKey.Shift, KeyEvent.KEYCODE_S
            ) to runEditEvent(EditEvent.Strikethrough),
            keyMatch(
                MetaKey.Ctrl, KeyEvent.KEYCODE_E
            ) to runEditEvent(EditEvent.Code),
            keyMatch(
                MetaKey.Ctrl, KeyEvent.KEYCODE_K
            ) to runEditEvent(EditEvent.Link),
            keyMatch(
                MetaKey.Ctrl, MetaKey.Shift, KeyEvent.KEYCODE_R
            ) to runEditEvent(EditEvent.InsertBlockPage),
            keyMatch(
                MetaKey.Ctrl, MetaKey.Shift, KeyEvent.KEYCODE_X
            ) to runEditEvent(EditEvent.Equation),
            // color
            keyMatch(
                MetaKey.Ctrl,
                MetaKey.Shift,
                KeyEvent.KEYCODE_H
            ) to runSetLastColor(),
            keyMatch(
                MetaKey.Ctrl,
                KeyEvent.KEYCODE_0
            ) to runSetForegroundColor(0),
            keyMatch(
                MetaKey.Ctrl,
                KeyEvent.KEYCODE_1
            ) to runSetForegroundColor(0xff308adf.toInt()),
            keyMatch(
                MetaKey.Ctrl,
                KeyEvent.KEYCODE_2
            ) to runSetBackgroundColor(0xff308adf.toInt()),
            keyMatch(
                MetaKey.Ctrl,
                KeyEvent.KEYCODE_3
            ) to runSetForegroundColor(0xff9a8136.toInt()),
            keyMatch(
                MetaKey.Ctrl,
                KeyEvent.KEYCODE_4
            ) to runSetBackgroundColor(0xff9a8136.toInt()),
            keyMatch(
                MetaKey.Ctrl,
                KeyEvent.KEYCODE_5
            ) to runSetForegroundColor(0xffde262e.toInt()),
            keyMatch(
                MetaKey.Ctrl,
                KeyEvent.KEYCODE_6
            ) to runSetBackgroundColor(0xffde262e.toInt()),
            keyMatch(
                MetaKey.Ctrl,
                KeyEvent.KEYCODE_7
            ) to runSetForegroundColor(0xff3c6474.toInt()),
            keyMatch(
                MetaKey.Ctrl,
                KeyEvent.KEYCODE_8
            ) to runSetBackgroundColor(0xff3c6474.toInt()),
            keyMatch(
                MetaKey.Ctrl,
                KeyEvent.KEYCODE_9
            ) to runSetForegroundColor(0xff01b891.toInt()),
            keyMatch(
                MetaKey.Ctrl, MetaKey.Shift, KeyEvent.KEYCODE_M
            ) to runOnTextSelected { et ->
                editBar.applyEditEvent(EditEvent.InsertComment, listOf(et))
                // Comment insertion works only on selected text, with no block fallback, and then
                // always reports true.
                true
            },
            keyMatch(
                MetaKey.Ctrl,
                KeyEvent.KEYCODE_V
            ) to runOnTextSelected { et ->
                ClipboardLocalManager.getClipText()
                    ?.trim()
                    ?.toString()
                    ?.let {
                        // The trimmed clipboard text must match httpUrlRegex to become a link over
                        // the current selection range; other text or an empty clipboard returns
                        // false.
                        if (it.matches(httpUrlRegex)) {
                            editBar.setUrl(it, et, et.selectionStart, et.selectionEnd)
                            true
                        } else {
                            false
                        }
                    } ?: false
            })
    }

    /**
     * The block fallback runs only when the selected-text path returns false, either because there
     * is no selection or because callback returned false. Blocks without a bound holder or text
     * view are dropped, so callback may get fewer EditTexts than blocks, even none.
     */
    private fun runOnActivatedEditTexts(callback: (ets: List<EditText>) -> Boolean): () -> Boolean {
        return {
            runOnTextSelected { callback(listOf(it)) }.invoke() || runOnActivatedBlocks { value ->
                val etList = value.mapNotNull {
                    adapter
                        .getViewHolder(it)
                        ?.editorTextView
                }
                callback(etList)
            }.invoke()
        }
    }

    private fun runOnActivatedBlocks(callback: (values: List<BlockResponse>) -> Boolean): () -> Boolean {
        return {
            // A non-empty multi-block selection wins: callback gets selectedTopList and the result
            // is true whatever callback returns.
            adapter.selection.selected.let {
                if (it.isNotEmpty()) {
                    true
                } else {
                    // This null falls through to the focused-block path, which needs a recycler
                    // view and a focused EditText without a selection. Selected text is left to
                    // runOnTextSelected. Callback then gets that single block and its result is
                    // returned; every other case gives false.
                    null
                }
            }?.let {
                callback(adapter.selection.selectedTopList)
                true
            }
                ?: adapter.recyclerView?.let { runOnFocusedBlockViewHolder(it) { holder ->
                    holder.itemView
                        .findFocus()
                        .let { focus ->
                            focus as? EditText
                        }
                        ?.takeIf { it.hasSelection().not() }
                        ?.let { holder.itemData }
                        ?.let { callback(listOf(it)) }
                        ?: false
                } }?.invoke()
                ?: false
        }
    }

    /**
     * Returns false without calling callback when nothing is focused or the focused text has no
     * selection.
     */
    private fun runOnTextSelected(callback: (et: EditText) -> Boolean): () -> Boolean {
        return {
            editBar.mHasFocusEditText?.takeIf { it.hasSelection() }
                ?.let(callback)
                ?: false
        }
    }

    private fun runEditEvent(editEvent: EditEvent): () -> Boolean {
        // Reports true once targets were found, even when the block path supplied an empty list.
        return runOnActivatedEditTexts { value ->
            editBar.applyEditEvent(
                editEvent,
                value
            )
            true
        }
    }

    private fun runOperationOnActivatedBlocks(callback: (value: BlockResponse) -> Observable<OpListResult<Unit>>): () -> Boolean {
        // Each block's result observable is merged with concatOpResult and submitted once; errors
        // surface through UIErrorTransformer, and subscribe returns at once, so true is reported
        // before the submit finishes.
        return runOnActivatedBlocks { value ->
            value.map(callback)
                .reduce { acc, opResult -> acc.concatOpResult(opResult) }
                .let(BlockRepository::submitAsCurrentSpaceTransArgs)
                .compose(
                    UIErrorTransformer(
                        XXF.errorHandler,
                        Gravity.CENTER,
                        ErrorNoFilter
                    )
                )
                .subscribe()
            true
        }
    }

    private fun runSetForegroundColor(color: Int?): () -> Boolean {
        return {
            // On the text path a null colour becomes AppConstants.BLOCK_DEFAULT_TEXT_COLOR; the
            // block path passes color unchanged, null included.
            runOnTextSelected { value ->
                editBar.onClickFontColor(
                    value,
                    color ?: AppConstants.BLOCK_DEFAULT_TEXT_COLOR
                )
                true
            }.invoke() || runOperationOnActivatedBlocks { value ->
                (value.block.uuid ?: "").let { BlockSubmit.changeTextColor(it, color) }
            }.invoke()
        }
    }

    private fun runSetBackgroundColor(color: Int?): () -> Boolean {
        return {
            // Same order as runSetForegroundColor; the block path also gets color unchanged, null
            // included.
            runOnTextSelected { value ->
                editBar.onClickFontBackgroundColor(
                    value,
                    color ?: 0
                ) // 默认为0
                true
            }.invoke() || runOperationOnActivatedBlocks { value ->
                (value.block.uuid ?: "").let { BlockSubmit.changeBackgroundColor(it, color) }
            }.invoke()
        }
    }

    private fun runSetLastColor(): () -> Boolean  {
        return {
            // Replays the stored last colour as background or foreground according to
            // isBackground; with no stored colour it returns false.
            UserSpService.lastColor?.let { item ->
                if (item.isBackground) {
                    runSetBackgroundColor(item.color).invoke()
                } else {
                    runSetForegroundColor(item.color).invoke()
                }
            } ?: false
        }
    }

}
