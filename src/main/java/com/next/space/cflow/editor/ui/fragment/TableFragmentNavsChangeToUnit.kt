package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.Function

/**
 * 将块列表映射为 Unit
 */
object TableFragmentNavsChangeToUnit : Function<List<BlockDTO>, Unit> {
    /**
     * Discards the list so block changes only signal that something changed.
     */
    override fun apply(t: List<BlockDTO>) {

    }
}
