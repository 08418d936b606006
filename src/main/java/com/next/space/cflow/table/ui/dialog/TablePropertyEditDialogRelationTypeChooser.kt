package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.MaxPermission

import io.reactivex.rxjava3.functions.Consumer

internal class TablePropertyEditDialogRelationTypeChooser(
    private val table: BlockDTO,
    private val dialog: TablePropertyEditDialog,
) : Consumer<MaxPermission> {
    override fun accept(it: MaxPermission) {
        // 关联的不是当前表时直接设置，否则弹窗选择关联类型
        if (table.uuid != dialog.tableVO.currentBlock.uuid) {
            dialog.setRelationTo(table, true)
            return
        }

        val dialog = RelationTypeDialog().apply {
            // Shown on the edit dialog's child fragment manager so the picker is tied to that
            // dialog's lifecycle.
            show(this@TablePropertyEditDialogRelationTypeChooser.dialog.childFragmentManager, null)
        }

        // The subscription is not kept, so nothing disposes it if the picker closes without a
        // result.
        dialog.componentObservable
            .subscribe(RelationTypeResultConsumer(table, this@TablePropertyEditDialogRelationTypeChooser.dialog))
    }
}
