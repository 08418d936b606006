package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.NumberShowType
import com.next.space.block.model.table.ShowAsDTO

import io.reactivex.rxjava3.functions.Consumer

//点击数字样式的item
internal class TablePropertyEditDialogNumberStylePickHandler(
    private val dialog: TablePropertyEditDialog,
) : Consumer<Pair<BottomSheetDialogFragment, ShowAsDTO>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, ShowAsDTO>) {
        val type: NumberShowType? = it.second.type
        // A style without a type means "no style", stored as an empty ShowAsDTO rather than the
        // picked object.
        if (type == null) {
            dialog.newSchema.showAs = ShowAsDTO()
        } else {
            dialog.newSchema.showAs = it.second
        }
        dialog.updateMenus()
    }
}
