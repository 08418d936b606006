package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.BiFunction

internal object DrawerSideFragmentLoginSpaceZipper : BiFunction<String, BlockDTO, Pair<String, BlockDTO>> {

    /**
     * Zips login id and space so both reach the consumer together.
     */
    override fun apply(loginId: String, space: BlockDTO): Pair<String, BlockDTO> = Pair(loginId, space)
}
