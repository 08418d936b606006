package com.next.space.cflow.user.router

import com.next.space.block.model.UserDTO

import io.reactivex.rxjava3.functions.Function

/**
 * Any error becomes an empty member list rather than failing the stream.
 */
internal object UserProviderImplMembersErrorToEmpty : Function<Throwable, List<UserDTO>> {
    override fun apply(t: Throwable): List<UserDTO> {
        return listOf()
    }
}
