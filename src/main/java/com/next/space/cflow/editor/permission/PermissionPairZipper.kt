package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO

import io.reactivex.rxjava3.functions.BiFunction

/**
 * Zips the block with its users and the permission blocks into a Pair
 */
private object PermissionPairZipper :
    BiFunction<Pair<BlockDTO, Map<String, UserDTO>>, List<BlockDTO>, Pair<Pair<BlockDTO, Map<String, UserDTO>>, List<BlockDTO>>> {
    /**
     * The block-and-users pair stays whole as the first element, so callers can still unpack it
     * beside the permission blocks.
     */
    override fun apply(
        t1: Pair<BlockDTO, Map<String, UserDTO>>,
        t2: List<BlockDTO>
    ): Pair<Pair<BlockDTO, Map<String, UserDTO>>, List<BlockDTO>> {
        return Pair(t1, t2)
    }
}
