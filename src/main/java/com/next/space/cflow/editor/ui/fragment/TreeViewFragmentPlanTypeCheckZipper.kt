package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.PlanDetails
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Pairs the block with the plan details when checking the workspace plan type in [TreeViewFragment].
 */
internal object TreeViewFragmentPlanTypeCheckZipper :
    BiFunction<BlockDTO, List<PlanDetails>, Pair<BlockDTO, List<PlanDetails>>> {
    /**
     * Zip combiner: returns both inputs unchanged, block first, so the plan check can read both.
     */
    override fun apply(t1: BlockDTO, t2: List<PlanDetails>): Pair<BlockDTO, List<PlanDetails>> =
        Pair(t1, t2)
}
