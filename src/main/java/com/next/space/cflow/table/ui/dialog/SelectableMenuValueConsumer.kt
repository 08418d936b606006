package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.CollectionFilterDTO
import io.reactivex.rxjava3.functions.Consumer

internal class SelectableMenuValueConsumer<T>(private val filterDTO: CollectionFilterDTO, private val dialog: FilterPropertyDialog) : Consumer<T> {
    override fun accept(it: T) {
        // The emitted item must be a Pair whose second is the chosen value; only String
        // values are applied, others are ignored.
        it as Pair<BottomSheetDialogFragment, Any>
        if (it.second is String) {
            filterDTO.value = (it.second as String)
            dialog.updateMenus()
        }
    }

}
