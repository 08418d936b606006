package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.widget.EditText
import com.next.space.cflow.editor.ui.adapter.OnFocusChange
import com.next.space.cflow.editor.utils.BlockFocusUtils

/**
 * When a property field gains focus, points the edit bar at it instead of a block.
 */
class NoteFragmentPropertyFocusChange : OnFocusChange {
    private lateinit var fragment: NoteFragment

    internal constructor(fragment: NoteFragment) {
        this.fragment = fragment
    }

    override fun onFocusChange(
        focusView: EditText,
        hasFocus: Boolean,
        editScene: IEditorToolsBar.EditScene
    ) {
        if (hasFocus) {
            fragment.onFocusChange(true)
            // Clears the saved block focus, since the focused field is not a block.
            BlockFocusUtils.saveFocus("")
            fragment.binding.editBar.bindItemFocusedEditText(
                editScene,
                null,
                focusView
            )
        }
    }
}
