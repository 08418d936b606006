package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.FormLogicRule
import com.next.space.cflow.table.repo.CollectionViewFilter
import io.reactivex.rxjava3.functions.Consumer

class FormLogicDialogRelativeTimePickHandler(
    private val rule: FormLogicRule,
    private val formDialog: FormLogicDialog,
) : Consumer<Pair<BottomSheetDialogFragment?, List<kotlin.Pair<CollectionViewFilter.RelativeTimeRange?, String?>?>?>> {
    override fun accept(result: Pair<BottomSheetDialogFragment?, List<kotlin.Pair<CollectionViewFilter.RelativeTimeRange?, String?>?>?>) {
        // Only the first selected range is used; an empty or null list leaves the value null, and
        // an empty list throws.
        rule.condition?.value = result.second?.first()?.first?.value
        formDialog.updateMenus()
    }
}
