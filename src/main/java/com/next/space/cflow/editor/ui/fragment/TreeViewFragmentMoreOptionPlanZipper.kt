package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.PlanDetails
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Pairs the block with the plan details for the more options menu in [TreeViewFragment].
 */
internal object TreeViewFragmentMoreOptionPlanZipper :
    BiFunction<BlockDTO, List<PlanDetails>, Pair<BlockDTO, List<PlanDetails>>> {
    /**
     * Zip combiner: returns both inputs unchanged, block first, so the options menu can use both.
     */
    override fun apply(t1: BlockDTO, t2: List<PlanDetails>): Pair<BlockDTO, List<PlanDetails>> =
        Pair(t1, t2)
}
