package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.ShowAsDTO

import io.reactivex.rxjava3.functions.Consumer

//点击数字格式的item
internal class TablePropertyEditDialogNumberFormatPickHandler(
    private val dialog: TablePropertyEditDialog,
) : Consumer<Pair<BottomSheetDialogFragment, String>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, String>) {
        // 格式变化，显示样式清空
        if (dialog.newSchema.numberFormat != it.second) {
            dialog.newSchema.showAs = ShowAsDTO()
        }
        dialog.newSchema.numberFormat = it.second
        dialog.updateMenus()
    }
}
