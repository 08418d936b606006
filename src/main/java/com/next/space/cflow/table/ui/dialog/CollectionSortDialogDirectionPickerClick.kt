package com.next.space.cflow.table.ui.dialog

import android.view.View
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.SorterDTO
import io.reactivex.rxjava3.functions.Consumer

class CollectionSortDialogDirectionPickerClick(
    private val sorterDTO: SorterDTO,
    private val type: CollectionSchemaType,
    private val dialog: CollectionSortDialog
) : Consumer<View> {
    override fun accept(t: View) {
        // The direction is force-unwrapped, so a sorter with no direction throws here.
        val f = CollectionSortDirectionChooseDialog(sorterDTO.direction!!, type)
        f.show(
            dialog.childFragmentManager,
            CollectionSortDirectionChooseDialog::class.simpleName
        )
        f.componentObservable.subscribe {
            val r = it.second
            // Results that are not a direction are ignored, so the menus only refresh on a real
            // choice.
            if (r is SorterDTO.Direction) {
                sorterDTO.direction = r
                dialog.updateMenus()
            }
        }
    }
}
