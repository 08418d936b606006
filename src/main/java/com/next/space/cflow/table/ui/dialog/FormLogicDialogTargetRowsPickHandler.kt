package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.FormLogicRule
import com.next.space.cflow.table.common.blocksToFilterValue
import io.reactivex.rxjava3.functions.Consumer

/**
 * Applies the rows picked in the relation selector to the rule and the row display.
 */
class FormLogicDialogTargetRowsPickHandler(
    private val rule: FormLogicRule,
    private val holder: FormLogicDialog.RelationMenuHolder
) : Consumer<Pair<BottomSheetDialogFragment, List<kotlin.Pair<BlockDTO, List<BlockDTO>?>>?>> {

    override fun accept(result: Pair<BottomSheetDialogFragment, List<kotlin.Pair<BlockDTO, List<BlockDTO>?>>?>) {
        // Only the first block of each pair is kept; a null result leaves the rule unchanged.
        val blocks = result.second?.map { relation -> relation.first }
            ?: return
        // The rule value is written before the rows are shown, so the display matches what is
        // stored.
        rule.condition?.value = blocks.blocksToFilterValue()
        holder.fillWithRowBlocks(blocks)
    }
}
