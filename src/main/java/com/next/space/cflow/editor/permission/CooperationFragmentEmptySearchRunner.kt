package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.Consumer

/**
 * Runs the search again with an empty query whenever a block is emitted.
 */
internal class CooperationFragmentEmptySearchRunner(private val fragment: CooperationFragment) :
    Consumer<BlockDTO> {
    override fun accept(it: BlockDTO) {
        fragment.search("")
    }
}
