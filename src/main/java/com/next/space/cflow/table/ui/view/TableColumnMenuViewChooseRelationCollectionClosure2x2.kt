package com.next.space.cflow.table.ui.view

import android.annotation.SuppressLint

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.table.ui.dialog.RelationTypeDialog

import io.reactivex.rxjava3.functions.Consumer

@SuppressLint("CheckResult")
internal class TableColumnMenuViewChooseRelationCollectionClosure2x2(
    private val table: BlockDTO,
    private val view: TableColumnMenuView
) :
    Consumer<MaxPermission> {

    override fun accept(t: MaxPermission) {
        // A relation to a different table is set directly as two-way; only a self-relation asks
        // the user for the type.
        if (table.uuid != view.tableVO!!.currentBlock.uuid) {
            setRelationTo(
                view,
                table,
                true
            )
            return
        }
        RelationTypeDialog().apply {
            // Falls back to the manager supplier when no fragment manager is set; if neither
            // exists the dialog is not shown.
            view.mFragmentManager?.let { show(it, "RelationType") }
                ?: view.manager?.invoke()?.let { show(it, "RelationType") }
            // The subscription is not kept, so it is never disposed here.
            componentObservable
                .subscribe { pair ->
                    setRelationTo(
                        view,
                        table,
                        pair?.second == true
                    )
                }
        }
    }
}
