package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.rxjava3.functions.Consumer

internal class GroupManageDialogGroupByPickHandler(private val dialog: GroupManageDialog) :
    Consumer<Pair<BottomSheetDialogFragment, String>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, String>) {
        // The picker's chosen property string becomes the new group-by key.
        dialog.updateGroupBy(it.second)
    }
}
