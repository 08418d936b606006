package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.loadSubNodeLimit
import io.reactivex.rxjava3.functions.Consumer

object TableFragmentSubNodeLimitSetter : Consumer<BlockDTO> {
    override fun accept(pageRootBlock: BlockDTO) {
        // Limits sub-node loading for the page root to 50 before it goes downstream.
        pageRootBlock.loadSubNodeLimit = 50
    }
}
