package com.next.space.cflow.table.ui.dialog

import android.view.View
import com.next.space.block.model.table.SorterDTO
import io.reactivex.rxjava3.functions.Consumer

class CollectionSortDialogPropertyPickerClick(
    private val dialog: CollectionSortDialog,
    private val sorterDTO: SorterDTO
) : Consumer<View> {
    override fun accept(t: View) {
        // Offer properties known to the schema that are not already sorted, keeping this sorter's own property
        val list = dialog.propertyList.filter {
            (dialog.tableVO.schemaMap[it.property] != null) && !(it.property != sorterDTO.property && dialog.sortedPropertySet.contains(
                it.property
            ))
        }
        // The schema and the current sorter property are force-unwrapped, so this throws if the
        // block has no schema or the sorter has no property.
        val f = CollectionFilterPropertyChooseDialog(
            dialog.tableVO.currentBlock.data?.schema!!,
            list,
            sorterDTO.property!!
        )
        f.show(
            dialog.childFragmentManager,
            CollectionFilterPropertyChooseDialog::class.simpleName
        )
        // The result is handled in a separate consumer that receives both the dialog and this
        // sorter.
        f.componentObservable.subscribe(CollectionSortDialogPickedPropertyHandler(dialog, sorterDTO))
    }
}
