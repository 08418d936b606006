package com.next.space.cflow.user.repo

import com.next.space.block.model.RecordInfoDTO
import com.next.space.block.model.UserDTO

import io.reactivex.rxjava3.functions.Function

/**
 * Ignores the record info and passes the logged-in user on once the preceding step succeeds.
 */
internal class UserRepositoryLoginUserReturner(private val user: UserDTO) : Function<RecordInfoDTO, UserDTO> {
    override fun apply(it: RecordInfoDTO): UserDTO {
        return this.user
    }
}
