package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Zips a space block with a user into one pair for the next step of the chain.
 */
internal object PreferentialFragmentSpaceUserPairer : BiFunction<BlockDTO, UserDTO, Pair<BlockDTO, UserDTO>> {
    override fun apply(t1: BlockDTO, t2: UserDTO): Pair<BlockDTO, UserDTO> {
        return Pair(t1, t2)
    }
}
