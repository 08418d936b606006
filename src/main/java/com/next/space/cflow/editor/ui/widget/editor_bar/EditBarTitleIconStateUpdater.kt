/*
 * Map step for the title scene: enables @ and emoji, sets undo and redo from UndoRedoManager and
 * disables every other item. The map call only walks the list; the items are changed in place and
 * the same list is returned.
 */
package com.next.space.cflow.editor.ui.widget.editor_bar

import com.next.space.cflow.editor.bean.EditInfo
import com.next.space.cflow.undo.UndoRedoManager
import com.next.space.cflow.user.provider.model.EditEvent

import io.reactivex.rxjava3.functions.Function

internal object EditBarTitleIconStateUpdater : Function<List<EditInfo>, List<EditInfo>> {
    override fun apply(iconList: List<EditInfo>): List<EditInfo> {
        iconList.map { edit ->
            when (edit.type) {
                EditEvent.Undo -> edit.isEnabled = UndoRedoManager.canUndo()
                EditEvent.Redo -> edit.isEnabled = UndoRedoManager.canRedo()
                EditEvent.At, EditEvent.AddEmoji -> edit.isEnabled = true
                else -> edit.isEnabled = false
            }
        }
        return iconList
    }
}
