package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import io.objectbox.Box
import io.reactivex.rxjava3.functions.BiFunction
import kotlin.Pair

/** Combines the box and the user from the two upstream sources into one pair. */
internal object BlockRepositoryCommentsBoxUserPairer :
    BiFunction<Box<BlockDTO>, UserDTO, Pair<Box<BlockDTO>, UserDTO>> {
    /**
     * Plain pairing so one downstream step gets both values together.
     */
    override fun apply(box: Box<BlockDTO>, user: UserDTO): Pair<Box<BlockDTO>, UserDTO> = Pair(box, user)
}
