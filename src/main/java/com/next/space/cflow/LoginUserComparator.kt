package com.next.space.cflow

import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.utils.OptionalX
import io.reactivex.rxjava3.functions.BiPredicate

/**
 * Two login states are the same when they carry the same user id (no user counts as an empty id),
 * so only a sign-in, a sign-out or a change of account passes on.
 */
object LoginUserComparator : BiPredicate<OptionalX<UserDTO>, OptionalX<UserDTO>> {
    override fun test(t1: OptionalX<UserDTO>, t2: OptionalX<UserDTO>): Boolean {
        return t1.value?.uuid.orEmpty() == t2.value?.uuid.orEmpty()
    }
}
