package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import io.reactivex.rxjava3.functions.BiFunction
import kotlin.Pair

internal object AddMembersFragmentUserSpacePairer :
    BiFunction<UserDTO, BlockDTO, Pair<UserDTO, BlockDTO>> {
    /**
     * Pairs the user with the block so the next step gets both as one value.
     */
    override fun apply(t1: UserDTO, t2: BlockDTO): Pair<UserDTO, BlockDTO> {
        return Pair(t1, t2)
    }
}
