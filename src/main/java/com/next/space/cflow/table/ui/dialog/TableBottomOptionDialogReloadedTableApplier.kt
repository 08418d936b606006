package com.next.space.cflow.table.ui.dialog

import com.next.space.cflow.table.model.TableVO

import io.reactivex.rxjava3.functions.Consumer

/**
 * Replaces the dialog's table with the reloaded one and redraws the menus from it.
 */
internal class TableBottomOptionDialogReloadedTableApplier(
    private val dialog: TableBottomOptionDialog
) : Consumer<TableVO> {

    override fun accept(tableVO: TableVO) {
        dialog.tableVO = tableVO
        dialog.updateMenus()
    }
}
