package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.CollectionSchemaDTO
import io.reactivex.rxjava3.functions.Consumer

internal class RollupSettingsDialogTargetPropertyPickHandler(
    private val dialog: RollupSettingsDialog
):Consumer<Pair<BottomSheetDialogFragment, List<kotlin.Pair<String, CollectionSchemaDTO>>>> {
    override fun accept(t: Pair<BottomSheetDialogFragment, List<kotlin.Pair<String, CollectionSchemaDTO>>>) {
        // Returns early on a null or empty selection, so the rollup and view are untouched.
        val targetPropId = t.second?.firstOrNull()?.first ?: return
        dialog.rollup?.targetProperty = targetPropId
        // Reload after the change so the dialog shows the new target property.
        dialog.reloadData()
    }
}
