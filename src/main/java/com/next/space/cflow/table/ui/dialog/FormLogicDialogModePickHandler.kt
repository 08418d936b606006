package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.CollectionFilterDTO
import com.next.space.block.model.table.FormLogicRule
import io.reactivex.rxjava3.functions.Consumer

class FormLogicDialogModePickHandler(
    private val rule: FormLogicRule,
    private val formDialog: FormLogicDialog,
) : Consumer<Pair<BottomSheetDialogFragment?, List<kotlin.Pair<CollectionFilterDTO.Mode?, String?>?>?>> {
    override fun accept(result: Pair<BottomSheetDialogFragment?, List<kotlin.Pair<CollectionFilterDTO.Mode?, String?>?>?>) {
        // With no selection or a null mode, nothing changes and the menus are not refreshed; an
        // empty list throws.
        rule.condition?.mode = result.second?.first()?.first ?: return
        formDialog.updateMenus()
    }
}
