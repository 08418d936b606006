package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.CollectionFilterDTO
import io.reactivex.rxjava3.functions.Consumer

internal class FilterPropertyDialogModePickHandler<T>(private val filter: CollectionFilterDTO, private val dialog: FilterPropertyDialog) : Consumer<T> {
    override fun accept(it: T) {
        it as Pair<BottomSheetDialogFragment, List<kotlin.Pair<CollectionFilterDTO.Mode, String>>>
        // A null selection returns without touching the mode or refreshing menus; an empty list
        // throws on first().
        filter.mode = (it.second?.first()?.first ?: return)
        dialog.updateMenus()
    }

}
