package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.PlanDetails
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Pairs the block with the plan details when a file block is added in [TreeViewFragment].
 */
internal object TreeViewFragmentAddFilePlanZipper :
    BiFunction<BlockDTO, List<PlanDetails>, Pair<BlockDTO, List<PlanDetails>>> {
    /**
     * Used as a zip combiner: the result carries both inputs unchanged, block first, so later
     * steps can read both together.
     */
    override fun apply(t1: BlockDTO, t2: List<PlanDetails>): Pair<BlockDTO, List<PlanDetails>> =
        Pair(t1, t2)
}
