/*
 * Finds which selected block a list item belongs to by walking up its ancestry in the flat block
 * list. getSelectedTop recurses toward the root and prefers the outermost selected ancestor,
 * falling back to the item itself. getSelectionParent supplies one step up, treating a table row's
 * nearest preceding table as its parent.
 */
package com.next.space.cflow.editor.ui.widget

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.indexOfInverse

fun List<BlockResponse>.getSelectedTop(
    item: BlockResponse,
    index: Int,
    selected: Set<String>,
): Pair<BlockResponse, Int>? {
    // The identity check ensures index really points at item; a mismatch yields null.
    if (index >= 0 && index < size && this[index] === item) {
        getSelectionParent(item, index)?.let { (parentItem, parentIndex) ->
            getSelectedTop(parentItem, parentIndex, selected)?.let { return it }
        }
        return if (selected.contains(item.block.uuid)) item to index else null
    }
    return null
}

private fun List<BlockResponse>.getSelectionParent(
    item: BlockResponse,
    index: Int
): Pair<BlockResponse, Int>? {
    if (item.block.type == BlockType.TABLE_ROW) {
        // Scans backward over sibling rows. Any other block type ends the scan and falls back to
        // item.parent.
        for (i in index - 1 downTo 0) {
            val item = this[i]
            when (item.block.type) {
                BlockType.TABLE -> return item to i
                BlockType.TABLE_ROW -> continue
                else -> break
            }
        }
    }
    (item.parent)?.let { parent ->
        val parentIndex = indexOfInverse(parent, index)
        // A negative index means the parent is not in this list, so no parent is returned.
        if (parentIndex >= 0) return parent to parentIndex
    }
    return null
}
