/*
 * Applies the property type picked in a bottom sheet to newSchema. RELATION leaves the schema
 * untouched and opens the relation collection chooser, and any other non-null type is written and
 * finished with handleDone. A null type does nothing, and the dialog in the pair is never read.
 */
package com.next.space.cflow.table.ui.view

import kotlin.Pair

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType

import io.reactivex.rxjava3.functions.Consumer

internal class TableColumnMenuViewPropertyTypePickHandler(
    private val view: TableColumnMenuView,
    private val newSchema: CollectionSchemaDTO
) :
    Consumer<Pair<BottomSheetDialogFragment, CollectionSchemaType?>> {

    override fun accept(result: Pair<BottomSheetDialogFragment, CollectionSchemaType?>) {
        if (result.second == CollectionSchemaType.RELATION) {
            view.chooseRelationCollection()
            return
        }
        result.second?.let {
            newSchema.type = it
            view.handleDone()
        }
    }
}
