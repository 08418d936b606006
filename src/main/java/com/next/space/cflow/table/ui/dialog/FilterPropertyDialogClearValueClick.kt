package com.next.space.cflow.table.ui.dialog

import android.view.View
import com.next.space.block.model.table.CollectionFilterDTO
import io.reactivex.rxjava3.functions.Consumer

/**
 * 清除按钮点击处理器
 */
class FilterPropertyDialogClearValueClick(
    private val holder: FilterPropertyDialog.EditTextValueMenuHolder,
    private val filterDTO: CollectionFilterDTO
) : Consumer<View> {
    override fun accept(it: View) {
        // The text is emptied before the value is nulled; any text-change listener fires first.
        holder.binding.etFilterValue.setText("")
        filterDTO.value = null
    }
}
