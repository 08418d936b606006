/*
 * Invalidates whichever RecyclerView scrolled, on every scroll callback; TableCellSelectDecor
 * attaches it to each row's cell container.
 */
package com.next.space.cflow.table.ui.tablelayout

import androidx.recyclerview.widget.RecyclerView

class TableCellSelectDecorScrollInvalidator internal constructor() : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        recyclerView.invalidate()
    }
}
