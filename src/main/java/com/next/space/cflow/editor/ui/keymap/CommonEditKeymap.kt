/*
 * Binds the editor's editing shortcuts (undo and redo, copy, cut, paste, selection, indent,
 * duplicate, move, comment) to handlers that act on the blocks in `recyclerView` and `adapter`.
 * The map is built lazily on first read. At that moment the factory functions `runPaste`,
 * `runRightIndent` and `runLeftIndent` run once, and the lambdas they return are stored. Each
 * stored lambda returns a Boolean saying whether the key was handled. The indent handlers look up
 * the block's family asynchronously and submit an indent transaction from the main thread only
 * when that family allows it.
 */
package com.next.space.cflow.editor.ui.keymap

import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.model.leftIndentIsAvailable
import android.project.com.editor_provider.model.rightIndentIsAvailable
import android.view.Gravity
import android.view.KeyEvent

import androidx.recyclerview.widget.RecyclerView

import com.next.space.cflow.arch.keyboard.IKeymapGroup
import com.next.space.cflow.arch.keyboard.KeyMatch
import com.next.space.cflow.arch.keyboard.MetaKey.Ctrl
import com.next.space.cflow.arch.keyboard.MetaKey.Shift
import com.next.space.cflow.arch.keyboard.keyMatch
import com.next.space.cflow.arch.utils.ClipboardLocalManager
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.operation.EditorOperation
import com.next.space.cflow.editor.ui.operation.IndentOperation
import com.next.space.cflow.editor.ui.widget.OnPasteListener
import com.next.space.cflow.undo.UndoRedoManager
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

class CommonEditKeymap(
    val recyclerView: RecyclerView,
    val adapter: BlockAdapter,
) : IKeymapGroup {
    override val keymap: Map<KeyMatch, () -> Boolean> by lazy {
        mapOf(
            keyMatch(Ctrl, KeyEvent.KEYCODE_Z) to runIt { UndoRedoManager.undo() },
            keyMatch(Ctrl, Shift, KeyEvent.KEYCODE_Z) to runIt { UndoRedoManager.redo() },

            keyMatch(Ctrl, KeyEvent.KEYCODE_C) to runBlockOption(recyclerView, adapter, BlockSheetOption.COPY, false),
            keyMatch(Ctrl, KeyEvent.KEYCODE_V) to runPaste(),
            keyMatch(Ctrl, KeyEvent.KEYCODE_X) to runBlockOption(recyclerView, adapter, BlockSheetOption.CUT, false),
            keyMatch(Ctrl, KeyEvent.KEYCODE_SLASH) to runOnFocusedBlockViewHolder(recyclerView) { holder ->
                val itemData = holder.itemData ?: return@runOnFocusedBlockViewHolder false
                // Ctrl+/ puts the focused block's item into the adapter selection; a holder
                // without `itemData` reports the key as not handled.
                holder.adapter.selection.add(itemData)
                true
            },

            keyMatch(KeyEvent.KEYCODE_TAB) to runRightIndent(),
            keyMatch(Shift, KeyEvent.KEYCODE_TAB) to runLeftIndent(),
            keyMatch(Ctrl, KeyEvent.KEYCODE_D) to runBlockOption(recyclerView, adapter, BlockSheetOption.DUPLICATE, true),
            keyMatch(Ctrl, Shift, KeyEvent.KEYCODE_P) to runBlockOption(recyclerView, adapter, BlockSheetOption.MOVE, true),
            keyMatch(Ctrl, Shift, KeyEvent.KEYCODE_M) to this::addComment,
        )
    }

    /**
     * Stored as `this::addComment` rather than a prebuilt lambda, so the choice between the
     * selection path and the focus path is made fresh on every key press.
     */
    private fun addComment(): Boolean {
        val selectedTopList = adapter.selection.selectedTopList
        // With exactly one top-level selected block, its view holder opens the COMMENT sheet
        // option. If `getViewHolder` returns null, nothing opens but the key still counts as
        // handled.
        if (selectedTopList.count() == 1) {
            adapter.getViewHolder(selectedTopList.first())?.clickMoreOption(BlockSheetOption.COMMENT)
            return true
        } else {
            // `runOnFocusedBlockViewHolder` yields a lambda, and the trailing `()` invokes it at
            // once, so the result comes from the focused holder at key time. A focused holder
            // without an `editorTextView` yields false.
            return runOnFocusedBlockViewHolder(recyclerView) { holder ->
                val editText = holder.editorTextView ?: return@runOnFocusedBlockViewHolder false
                EditorOperation.addComments(editText)
                return@runOnFocusedBlockViewHolder true
            }()
        }
    }

    /**
     * The text comes from `ClipboardLocalManager` and is tagged as pasted from a key event; the
     * handler's result is whatever `holder.paste` returns.
     */
    private fun runPaste(): () -> Boolean = runOnFocusedBlockViewHolder(recyclerView) { holder ->
        holder.paste(ClipboardLocalManager.getClipText(), OnPasteListener.PastedFrom.KeyEvent)
    }

    private fun runRightIndent(): () -> Boolean = runOnFocusedBlockViewHolder(recyclerView) { holder ->
        val itemData = holder.itemData ?: return@runOnFocusedBlockViewHolder false
        val block = itemData.block ?: return@runOnFocusedBlockViewHolder false

        // A null uuid becomes an empty string. The family query is only started here, and the
        // handler returns true right away, so the key is reported as handled even when the later
        // check refuses the indent.
        BlockRepository.getBlockFamily2(block.uuid ?: "")
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe(Consumer {
                // The right indent is submitted only when the loaded family permits it. Failures
                // of that submission are routed through `UIErrorTransformer` with the XXF error
                // handler, centred.
                if (it.rightIndentIsAvailable()) {
                    BlockRepository.submitAsCurrentSpaceTransArgs(
                        IndentOperation.toRight(block.uuid ?: "")
                    ).compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).subscribe()
                }
            })
        true
    }

    private fun runLeftIndent(): () -> Boolean = runOnFocusedBlockViewHolder(recyclerView) { holder ->
        val itemData = holder.itemData ?: return@runOnFocusedBlockViewHolder false
        val block = itemData.block ?: return@runOnFocusedBlockViewHolder false
        // The uuid is resolved once and reused for both the family lookup and
        // `IndentOperation.toLeft`.
        val uuid = block.uuid ?: ""
        BlockRepository.getBlockFamily2(uuid)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe(Consumer {
                // This mirrors the right indent: the left indent is submitted only when the family
                // allows it, and true has already been returned by then.
                if (it.leftIndentIsAvailable()) {
                    BlockRepository.submitAsCurrentSpaceTransArgs(
                        IndentOperation.toLeft(uuid)
                    ).compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).subscribe()
                }
            })
        true
    }
}
