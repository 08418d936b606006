/*
 * Links the column to the given table once a permission arrives, without reading the permission
 * value. For a table other than the view's current block, the relation is set with true at once.
 * For the same table, a RelationTypeDialog is shown and its result decides the flag.
 */
package com.next.space.cflow.table.ui.view

import android.annotation.SuppressLint

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.table.ui.dialog.RelationTypeDialog

import io.reactivex.rxjava3.functions.Consumer

@SuppressLint("CheckResult")
internal class TableColumnMenuViewRelationTypeChooser(
    private val table: BlockDTO,
    private val view: TableColumnMenuView
) :
    Consumer<MaxPermission> {

    override fun accept(t: MaxPermission) {
        if (table.uuid != view.tableVO!!.currentBlock.uuid) {
            view.setRelationTo(
                table,
                true
            )
            return
        }
        // Inside apply, `view` would be the dialog's own view, so the menu view is named apart.
        val menuView = view
        RelationTypeDialog().apply {
            menuView.mFragmentManager?.let { show(it, "RelationType") }
                ?: menuView.manager?.invoke()?.let { show(it, "RelationType") }
            componentObservable
                .subscribe { pair ->
                    menuView.setRelationTo(
                        table,
                        pair?.second == true
                    )
                }
        }
    }
}
