/*
 * Runnable that clears the decor's selection; removeRow schedules it as a one-shot pre-draw
 * action.
 */
package com.next.space.cflow.table.ui.tablelayout

import android.view.View

class TableCellSelectDecorRemoveRowSelectionClearer(
    private val view: View,
    private val decor: TableCellSelectDecor
) : Runnable {

    override fun run() {
        decor.select(null, null, false)
    }
}
