/*
 * Names the custom drag types and classifies a DragEvent by its clip description, so drop targets
 * can tell block, table-cell copy, column and side drawer drags apart.
 */
package com.next.space.cflow.editor.ui.gesture

import android.view.DragEvent

import com.next.space.cflow.arch.utils.hasMimeTypeValue

const val SPECIAL_DRAG_TYPE_BLOCK = "drag_block"
const val SPECIAL_DRAG_TYPE_TABLE_CELL_COPY = "drag_table_cell_copy"
const val SPECIAL_DRAG_TYPE_DRAG_COLUMN = "special_drag_type_drag_column"
const val SPECIAL_DRAG_TYPE_SIDE_BLOCK = "special_drag_type_side_block"



/**
 * Covers the block, table-cell copy and column types but not the side-block type; a missing clip
 * description gives false.
 */
fun DragEvent.isSpecialDrag(): Boolean {
    return this.clipDescription?.hasMimeTypeValue(SPECIAL_DRAG_TYPE_BLOCK, SPECIAL_DRAG_TYPE_TABLE_CELL_COPY, SPECIAL_DRAG_TYPE_DRAG_COLUMN) == true
}

/**
 * Also requires a BlockDragInfo local state, so a matching type alone is not enough.
 */
fun DragEvent.isBlockDrag(): Boolean {
    return this.clipDescription?.hasMimeTypeValue(SPECIAL_DRAG_TYPE_BLOCK) == true && this.localState is BlockDragInfo
}

fun DragEvent.isDragTableCopy(): Boolean {
    return this.clipDescription?.hasMimeTypeValue(SPECIAL_DRAG_TYPE_TABLE_CELL_COPY) == true
}

/**
 * Matches on the clip label instead of the MIME types.
 */
fun DragEvent.isDragTableColumn(): Boolean {
    return this.clipDescription?.label == SPECIAL_DRAG_TYPE_DRAG_COLUMN
}

fun DragEvent.isSideBlockDrag(): Boolean {
    return this.clipDescription?.hasMimeTypeValue(SPECIAL_DRAG_TYPE_SIDE_BLOCK) == true
}
