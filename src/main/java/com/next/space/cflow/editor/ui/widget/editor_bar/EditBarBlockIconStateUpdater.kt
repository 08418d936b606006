/*
 * Map step that sets the main-list item states for a focused block, given (block, parent, previous
 * sibling). Undo and redo follow UndoRedoManager, to-do reflects checkbox blocks, indents follow
 * parent-relative checks, conversion is off for code and page blocks, and Text is selected while
 * the bar's menu popup is open from the menu; the rest are enabled. The list is changed in place
 * and returned.
 */
package com.next.space.cflow.editor.ui.widget.editor_bar

import android.project.com.editor_provider.model.leftIndentIsAvailable
import android.project.com.editor_provider.model.rightIndentIsAvailable

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.bean.EditInfo
import com.next.space.cflow.undo.UndoRedoManager
import com.next.space.cflow.user.provider.model.EditEvent

import io.reactivex.rxjava3.functions.Function

/**
 * Holds the bar only to read its popup state and isFromMenu.
 */
internal class EditBarBlockIconStateUpdater(
    private val triple: Triple<BlockDTO, BlockDTO?, BlockDTO?>,
    private val bar: EditBar
) : Function<List<EditInfo>, List<EditInfo>> {

    // (block, parent, previous sibling) for the indent checks; a block without a parent indents neither way.
    private val family = triple.second?.let { Triple(triple.first, it, triple.third) }


    override fun apply(iconList: List<EditInfo>): List<EditInfo> {
        for (edit in iconList) {
            when (edit.type) {
                EditEvent.Undo -> edit.isEnabled = UndoRedoManager.canUndo()
                EditEvent.Redo -> edit.isEnabled = UndoRedoManager.canRedo()
                EditEvent.InsertTodo -> {
                    edit.selected = triple.first.type == BlockType.CheckBox
                    edit.isEnabled = triple.first.type != BlockType.CODE
                }

                EditEvent.LeftIndent -> edit.isEnabled = family?.leftIndentIsAvailable() == true
                EditEvent.RightIndent -> edit.isEnabled = family?.rightIndentIsAvailable() == true
                EditEvent.Conversion ->
                    edit.isEnabled = triple.first.type != BlockType.CODE
                            && triple.first.type != BlockType.Page

                EditEvent.Text -> edit.selected =
                    bar.editBarMenuPopup?.isShowing == true
                            && bar.isFromMenu
                else -> edit.isEnabled = true
            }

            // Runs after the switch, so in table rows it overrides any enabled state set above for
            // items where isBlockEdit() holds.
            if (triple.first.type == BlockType.TABLE_ROW && edit.type.isBlockEdit()) {
                edit.isEnabled = false
            }
        }
        return iconList
    }

}
