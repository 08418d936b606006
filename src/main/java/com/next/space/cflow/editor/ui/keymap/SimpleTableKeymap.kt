/*
 * Binds arrow, Back, Tab, Shift+Tab and Enter to cursor and cell moves that run only when focus is
 * inside a simple table row. Every binding is wrapped by runOnFocusedTableRow, which finds the
 * enclosing row holder and passes it on. Arrow keys use the general CursorOperation, while Tab and
 * Enter build a SimpleTableCursorOperation on that row holder.
 */
package com.next.space.cflow.editor.ui.keymap

import android.text.Selection
import android.view.KeyEvent
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.next.space.cflow.arch.keyboard.IKeymapGroup
import com.next.space.cflow.arch.keyboard.KeyMatch
import com.next.space.cflow.arch.keyboard.keyMatch
import com.next.space.cflow.arch.keyboard.MetaKey
import com.next.space.cflow.arch.widget.parents
import com.next.space.cflow.editor.ui.common.Direction
import com.next.space.cflow.editor.ui.operation.CursorOperation
import com.next.space.cflow.editor.ui.operation.SimpleTableCursorOperation
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderSimpleTableRowBase

class SimpleTableKeymap(val recyclerView: RecyclerView) : IKeymapGroup {
    override val keymap: Map<KeyMatch, () -> Boolean> by lazy {
        // Enter first tries to move focus to the cell below within the table; only if that returns
        // false does it fall back to a general downward cursor move.
        mapOf<KeyMatch, () -> Boolean>(
            keyMatch(KeyEvent.KEYCODE_DPAD_UP) to runOnFocusedTableRow {
                CursorOperation.moveCursor(Direction.Up)
            },
            keyMatch(KeyEvent.KEYCODE_DPAD_DOWN) to runOnFocusedTableRow {
                CursorOperation.moveCursor(Direction.Down)
            },
            keyMatch(KeyEvent.KEYCODE_DPAD_LEFT) to runOnFocusedTableRow {
                CursorOperation.moveCursor(Direction.Left)
            },
            keyMatch(KeyEvent.KEYCODE_DPAD_RIGHT) to runOnFocusedTableRow {
                CursorOperation.moveCursor(Direction.Right)
            },
            keyMatch(
                KeyEvent.KEYCODE_BACK,
            ) to runOnFocusedTableRow {
                // findFocus can return null; the type check skips that case and non-EditText focus
                // alike, and the key is reported handled either way.
                it.itemView.findFocus().let {
                    if (it is EditText) {
                        it.editableText?.let {
                            Selection.removeSelection(it)
                        }
                    }
                }
                true
            },
            keyMatch(KeyEvent.KEYCODE_TAB) to runOnFocusedTableRow { holder ->
                SimpleTableCursorOperation(holder).focusToNextCell(true)
            },
            keyMatch(
                MetaKey.Shift, KeyEvent.KEYCODE_TAB
            ) to runOnFocusedTableRow { holder ->
                SimpleTableCursorOperation(holder).focusToPreviousCell()
            },
            keyMatch(
                KeyEvent.KEYCODE_ENTER
            ) to runOnFocusedTableRow { holder ->
                SimpleTableCursorOperation(holder).moveFocus(Direction.Down)
                    || CursorOperation.moveCursor(Direction.Down)
            })
    }

    /**
     * The returned lambda yields false when the focused item has no enclosing table row holder;
     * otherwise it yields the callback's result.
     */
    private fun runOnFocusedTableRow(callback: (holder: EditorItemViewHolderSimpleTableRowBase) -> Boolean): () -> Boolean {
        return runOnFocusedViewHolder(recyclerView) { holder ->
            // nearest enclosing table row holder of the focused item
            var targetParent: EditorItemViewHolderSimpleTableRowBase? = null
            holder.itemView.run {
                // Stops at the first view from parents(true) whose direct parent is a RecyclerView
                // and whose holder there is a table row. Any RecyclerView counts, not only
                // recyclerView, so a row is still found when the focused holder belongs to an
                // inner list.
                for (v in parents(true)) {
                    val pp = v.parent
                    if (pp is RecyclerView) {
                        val p = pp
                        val vh = p.getChildViewHolder(v)
                        if (vh is EditorItemViewHolderSimpleTableRowBase) {
                            targetParent = vh
                            break
                        }
                    }
                }
            }
            // No row found gives false without calling callback.
            return@runOnFocusedViewHolder targetParent?.run(callback) ?: false
        }
    }
}
