/*
 * Implementers expose an optional column menu view, which may be null.
 */
package com.next.space.cflow.table.ui.tablelayout

import com.next.space.cflow.table.ui.view.TableColumnMenuView

interface TableMenuListener {
    val tableMenuView: TableColumnMenuView?
}
