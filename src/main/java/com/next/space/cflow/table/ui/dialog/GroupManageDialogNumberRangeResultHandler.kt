package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.rxjava3.functions.Consumer

internal class GroupManageDialogNumberRangeResultHandler(private val dialog: GroupManageDialog) :
    Consumer<Pair<BottomSheetDialogFragment, Any>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, Any>) {
        // Only an exact Boolean true triggers a rebuild; any other payload is ignored.
        if (it.second == true) {
            // Regroups on the current property, using an empty string when none is set.
            dialog.updateGroupBy(dialog.groupBy.property ?: "")
        }
    }
}
