package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.SorterDTO
import io.reactivex.rxjava3.functions.Consumer

/**
 * Handles the property picker's result and moves the rule to the chosen property.
 */
internal class CollectionSortDialogPickedPropertyHandler(
    private val dialog: CollectionSortDialog,
    private val sorterDTO: SorterDTO,
) : Consumer<Pair<BottomSheetDialogFragment, Any?>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, Any?>) {
        val result = it.second
        // Results that are not a String, such as a cancelled pick, leave the rule unchanged.
        if (result is String) {
             with(dialog) {
             val sortedPropertySet: MutableSet<String> = sortedPropertySet
             // Frees the old property and reserves the new one, so createSortRule will not reuse
             // it.
             sortedPropertySet.remove(sorterDTO.property)
             sorterDTO.property = result
             sortedPropertySet.add(sorterDTO.property!!)
             updateMenus()
             }
        }
    }
}
