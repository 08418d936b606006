package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.CollectionFilterDTO
import com.next.space.cflow.table.repo.CollectionViewFilter
import io.reactivex.rxjava3.functions.Consumer

internal class FilterPropertyDialogRelativeTimePickHandler<T>(private val filter: CollectionFilterDTO, private val dialog: FilterPropertyDialog) : Consumer<T> {
    override fun accept(it: T) {
        it as Pair<BottomSheetDialogFragment, List<kotlin.Pair<CollectionViewFilter.RelativeTimeRange, String>>>
        // Only the first selected range is used; an empty list throws on first(), and a null
        // second stores null.
        filter.value = (it.second?.first()?.first?.value)
        dialog.updateMenus()
    }

}
