package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.GroupLevel
import io.reactivex.rxjava3.functions.Consumer

internal class GroupManageDialogGroupLevelPickHandler(private val dialog: GroupManageDialog) :
    Consumer<Pair<BottomSheetDialogFragment, List<kotlin.Pair<GroupLevel, String>>>> {
    override fun accept(result: Pair<BottomSheetDialogFragment, List<kotlin.Pair<GroupLevel, String>>>) {
        // Only the first picked level is used; a null or empty result leaves the level unchanged.
        result.second?.firstOrNull()?.first?.let { groupLevel ->
            dialog.groupBy.groupLevel = groupLevel
            // The level is set before regrouping so the rebuild reads the new value.
            dialog.updateGroupBy(dialog.groupBy.property ?: "")
        }
    }
}
