package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.PlanDetails
import io.reactivex.rxjava3.functions.Function3
import kotlin.Triple

/**
 * Zips the block, its plan details and the child count into one value so a later step receives all
 * three together.
 */
internal object BaseEditorBlockViewHolderBlockPlanCountZipper : Function3<BlockDTO, List<PlanDetails>, Int, Triple<BlockDTO, List<PlanDetails>, Int>> {
    override fun apply(
        t1: BlockDTO,
        t2: List<PlanDetails>,
        t3: Int
    ): Triple<BlockDTO, List<PlanDetails>, Int> {
       return Triple(t1,t2,t3)
    }

}
