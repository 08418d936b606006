package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionFilterDTO
import com.next.space.cflow.table.common.blocksToFilterValue
import io.reactivex.rxjava3.functions.Consumer

/**
 * 目标行选择完成后
 */
class FilterPropertyDialogTargetRowsPickHandler(
    private val filterDTO: CollectionFilterDTO, private val holder: FilterPropertyDialog.RelationMenuHolder
) : Consumer<Pair<BottomSheetDialogFragment, List<kotlin.Pair<BlockDTO, List<BlockDTO>>>>> {
    override fun accept(result: Pair<BottomSheetDialogFragment, List<kotlin.Pair<BlockDTO, List<BlockDTO>>>>) {
        // Only the first block of each pair is used; the paired lists are dropped. A null result
        // list leaves the filter and menu unchanged.
        result.second?.map { it.first }?.let { blocks ->
            filterDTO.value = blocks.blocksToFilterValue()
            holder.fillWithRowBlocks(blocks)
        }
    }
}
