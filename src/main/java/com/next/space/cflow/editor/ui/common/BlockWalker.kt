/*
 * Finds the nearest block above, below, or in a neighbouring column relative to an anchor,
 * returning the adapter that holds it, the block and its row in that adapter. The anchor-based
 * entry resolves the anchor's list and row through the adapter's selection, then hands off to the
 * index-based search. That search scans one adapter's current list and descends into column blocks
 * that fail the filter. For column adapters it climbs to the parent adapter on vertical moves or
 * switches to sibling columns on horizontal ones. Nested searches pass findToParent as false, so
 * they stay inside the adapter they were given.
 */
package com.next.space.cflow.editor.ui.common

import android.project.com.editor_provider.model.BlockResponse
import androidx.recyclerview.widget.ConcatAdapter
import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.adapter.ColumnBlockAdapter
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderColumnContainer

object BlockWalker {

    fun findNextBlock(
        anchor: BlockResponse,
        adapter: BaseBlockAdapter,
        direction: Direction,
        filter: (BlockResponse) -> Boolean = { true }
    ): Triple<BaseBlockAdapter, BlockResponse, Int>? {
        // Returns null when the selection cannot place the anchor in any list.
        val find =
            adapter.selection.findBlockListAndIndex(anchor) ?: return null
        val recyclerView = find.first
        val position = find.third

        // Prefer the block adapter actually attached to the list that holds the anchor
        val blockAdapter = when (val viewAdapter = recyclerView?.adapter) {
            is ConcatAdapter -> viewAdapter.adapters.firstOrNull { it is BaseBlockAdapter } as? BaseBlockAdapter
            is BaseBlockAdapter -> viewAdapter
            else -> null
        } ?: adapter

        // When the selection's row does not hold the anchor in the chosen adapter, the row is
        // looked up in its current list; a -1 from indexOf makes Up return nothing and Down start
        // at row 0.
        return findNextBlock(
            if(blockAdapter.getItem(position) != anchor)  blockAdapter.currentList.indexOf(anchor) else position,
            blockAdapter, direction, true, filter)
    }

    fun findNextBlock(
        anchorIndex: Int,
        adapter: BaseBlockAdapter,
        direction: Direction,
        findToParent: Boolean,
        filter: (BlockResponse) -> Boolean = { true }
    ): Triple<BaseBlockAdapter, BlockResponse, Int>? {

        // Up takes the rows before the anchor, nearest first, and Down the rows after it; Left,
        // Right, or an anchor at the list edge yield no rows.
        val foreach = when {
            direction == Direction.Up && anchorIndex > 0 -> adapter.currentList.subList(
                0,
                anchorIndex.coerceAtMost(adapter.dataSize)
            ).asReversed()

            direction == Direction.Down && anchorIndex < adapter.itemCount - 1 -> adapter.currentList.subList(
                (anchorIndex + 1).coerceAtLeast(0), adapter.itemCount
            )
            else -> null
        }
        var find = foreach?.withIndex()
            ?.firstNotNullOfOrNull {
                it.value?.let { value ->
                    when {
                        // The list offset is mapped back to an adapter row: for Up with
                        // anchorIndex 5 the first item is row 4, and for Down with anchorIndex 2
                        // it is row 3.
                        filter(value) -> Triple(
                            adapter, value,
                            if (direction == Direction.Up) anchorIndex.coerceAtMost(adapter.dataSize) - 1 - it.index
                            else (anchorIndex + 1).coerceAtLeast(0) + it.index
                        )
                        // A column block that fails the filter is searched inside, so a matching
                        // child is returned instead of the column.
                        value.block.type == BlockType.Column -> findInColumn(
                            adapter,
                            value, direction, filter
                        )

                        else -> null
                    }
                }
            }

        find?.let {
            return it
        }
        // Only a column adapter reached from the top-level call leaves its own list when the scan
        // finds nothing.
        if (adapter is ColumnBlockAdapter && findToParent) {
            val parentAdapter = adapter.parentAdapter
            val columnParent = adapter.columnParent
            when (direction) {
                Direction.Up,
                Direction.Down -> {
                    // Vertical moves continue from the column container's row in the parent
                    // adapter; if the container is not found, the result stays null.
                    parentAdapter
                        .currentList.indexOfFirst { it.isSameItem(columnParent) }
                        .takeIf { it >= 0 && it < parentAdapter.data.size }?.let { index ->
                            find = findNextBlock(index, parentAdapter, direction, true, filter)
                        }
                }

                Direction.Left, Direction.Right -> {
                    // Horizontal moves return the sibling-column result, even when it is null.
                    return findInSiblingColumnItem(anchorIndex, adapter, direction, filter)
                }
            }
        }
        return find
    }

    /**
     * Returns null when the parent's view holder is not a column container; Left takes the columns
     * before this one in list order, and Right takes the columns after it.
     */
    private fun findInSiblingColumnItem(
        anchorIndex: Int,
        columnItem: ColumnBlockAdapter,
        direction: Direction,
        filter: (BlockResponse) -> Boolean
    ): Triple<BaseBlockAdapter, BlockResponse, Int>? {

        val viewHolder = columnItem.parentAdapter.getViewHolder(
            columnItem.columnParent
        )
        return (viewHolder as? EditorItemViewHolderColumnContainer)?.let { col ->
            val index = col.columnAdapters.indexOf(columnItem)
            val foreach = when {
                direction == Direction.Left && index > 0 ->
                    col.columnAdapters.subList(0, index.coerceAtMost(col.columnAdapters.size))

                direction == Direction.Right && index < col.columnAdapters.size - 1 ->
                    col.columnAdapters.subList(
                        (index + 1).coerceAtLeast(0),
                        col.columnAdapters.size
                    )

                else -> null
            }
            // A sibling column is scanned downward from the row after anchorIndex - 1, so from the
            // anchor's row onward, then, when nothing matches there, upward from the row before
            // anchorIndex.
            foreach?.firstNotNullOfOrNull {
                findNextBlock(anchorIndex - 1, it, Direction.Down, false, filter)
                    ?: findNextBlock(anchorIndex, it, Direction.Up, false, filter)
            }
        }
    }

    /**
     * Up searches each column from its last row, while Down and Left search from the first row of
     * each column in order; Right does the same starting from the last column.
     */
    private fun findInColumn(
        adapter: BaseBlockAdapter,
        column: BlockResponse,
        direction: Direction,
        filter: (BlockResponse) -> Boolean
    ): Triple<BaseBlockAdapter, BlockResponse, Int>? {
        if (column.block.type != BlockType.Column) return null

        val viewHolder = adapter.getViewHolder(column)
        return (viewHolder as? EditorItemViewHolderColumnContainer)?.let { col ->
            if (col.columnAdapters.isNotEmpty())
                when (direction) {
                    Direction.Up -> col.columnAdapters.firstNotNullOfOrNull {
                        // Passing itemCount as the anchor makes the Up scan cover the whole
                        // column, last row first.
                        findNextBlock(it.itemCount, it, Direction.Up, false, filter)
                    }

                    Direction.Left,
                    Direction.Down ->
                        col.columnAdapters.firstNotNullOfOrNull {
                            findNextBlock(-1, it, Direction.Down, false, filter)
                        }

                    Direction.Right ->
                        col.columnAdapters.asReversed().firstNotNullOfOrNull {
                            findNextBlock(-1, it, Direction.Down, false, filter)
                        }
                }
            else null
        }
    }
}
