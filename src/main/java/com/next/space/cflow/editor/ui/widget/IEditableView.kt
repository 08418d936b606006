package com.next.space.cflow.editor.ui.widget

import android.graphics.Rect
import com.next.space.cflow.editor.ui.common.Direction

/**
 * A focusable editing view that is not an EditText (the code block's CodeMirror web view): the
 * editor asks it to move its own cursor, and where its selection is to keep it above the edit bar.
 */
interface IEditableView {

    /**
     * Moves the cursor one step in [direction] inside the view. False when the cursor is already at
     * that edge, so the caller moves focus to the neighbouring block.
     */
    fun moveFocus(direction: Direction): Boolean

    /** The selection's box in this view's pixel coordinates. */
    fun getSelectionCoordinate(): Rect
}
