package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.Function

/**
 * 忽略结果
 */
internal object DrawerSideFragmentDocInfoResultIgnorer : Function<Pair<BlockDTO, List<BlockDTO>>, Unit> {

    /**
     * Discards the pair; only the completion of the step matters.
     */
    override fun apply(it: Pair<BlockDTO, List<BlockDTO>>) {
    }
}
