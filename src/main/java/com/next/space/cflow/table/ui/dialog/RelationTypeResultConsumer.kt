/*
 * Hands a bottom-sheet result to the edit dialog, reading its second value as a flag for the
 * table's relation setting.
 */
package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.Consumer

internal class RelationTypeResultConsumer(
    private val table: BlockDTO,
    private val dialog: TablePropertyEditDialog,
) : Consumer<Pair<BottomSheetDialogFragment, Any?>> {
    override fun accept(result: Pair<BottomSheetDialogFragment, Any?>) {
        // A null or non-Boolean second value counts as false.
        val isTwo = result.second as? Boolean ?: false
        dialog.setRelationTo(table, isTwo)
    }
}
