package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.CollectionFilterDTO
import io.reactivex.rxjava3.functions.Consumer

internal class FilterPropertyDialogOperatorPickHandler<T>(private val filter: CollectionFilterDTO, private val dialog: FilterPropertyDialog) : Consumer<T> {
    override fun accept(it: T) {
        it as Pair<BottomSheetDialogFragment, Any?>
        // Non-operator selections are ignored; a new operator clears the value, since the old
        // value may not fit it.
        if (it.second is CollectionFilterDTO.FieldOperator) {
            filter.operator = (it.second as CollectionFilterDTO.FieldOperator)
            filter.value = null
            dialog.updateMenus()
        }
    }

}
