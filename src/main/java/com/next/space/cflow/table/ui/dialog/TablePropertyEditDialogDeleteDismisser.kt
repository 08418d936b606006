package com.next.space.cflow.table.ui.dialog

import io.reactivex.rxjava3.functions.Consumer

// 删除完成后关闭弹窗
internal class TablePropertyEditDialogDeleteDismisser(
    private val dialog: TablePropertyEditDialog,
) : Consumer<Boolean> {
    /**
     * Closes on any result, whatever the Boolean value.
     */
    override fun accept(it: Boolean) {
        dialog.dismiss()
    }
}
