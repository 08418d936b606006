package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.collectionschema.IRollup

import io.reactivex.rxjava3.functions.Consumer

internal class TablePropertyEditDialogRollupPickHandler(
    private val dialog: TablePropertyEditDialog,
) : Consumer<Pair<BottomSheetDialogFragment, Any?>> {
    override fun accept(result: Pair<BottomSheetDialogFragment, Any?>) {
        // Results that are not an IRollup, including null, are ignored.
        val rollup = result.second as? IRollup
        if (rollup != null) {
            (dialog.newSchema as IRollup).run {
                relationProperty = rollup.relationProperty
                targetProperty = rollup.targetProperty
                aggregation = rollup.aggregation
                dialog.updateMenus()
            }
        }
    }
}
