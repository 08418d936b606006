/*
 * Callback for an EditText gaining or losing focus, reported together with the editing scene it
 * belongs to.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.widget.EditText

interface OnFocusChange {
    fun onFocusChange(focusView: EditText, hasFocus: Boolean, editScene: IEditorToolsBar.EditScene)
}
