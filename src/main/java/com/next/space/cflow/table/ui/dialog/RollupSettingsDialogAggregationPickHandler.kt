package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.AggregationAction
import io.reactivex.rxjava3.functions.Consumer

internal class RollupSettingsDialogAggregationPickHandler(
    private val dialog: RollupSettingsDialog
) : Consumer<Pair<BottomSheetDialogFragment, List<kotlin.Pair<AggregationAction, String>>>> {

    override fun accept(result: Pair<BottomSheetDialogFragment, List<kotlin.Pair<AggregationAction, String>>>) {
        // A null list means the picker closed without a choice; the rollup is left unchanged.
        if (result.second == null) return
        // Only the first picked action is applied; an empty list sets the aggregation to null.
        dialog.rollup?.aggregation = result.second?.firstOrNull()?.first
        dialog.reloadData()
    }

}
