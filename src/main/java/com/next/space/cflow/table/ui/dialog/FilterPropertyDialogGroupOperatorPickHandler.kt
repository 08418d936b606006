package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.CollectionFilterGroupDTO
import io.reactivex.rxjava3.functions.Consumer

internal class FilterPropertyDialogGroupOperatorPickHandler<T>(private val dialog: FilterPropertyDialog) : Consumer<T> {
    override fun accept(it: T) {
        it as Pair<BottomSheetDialogFragment, CollectionFilterGroupDTO.GroupOperator?>
        // A null operator throws here; the header chooser must always emit a non-null operator.
        dialog.currentFilterGroup.operator = it.second!!
        dialog.updateGroupOperator()
    }

}
