package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO

import io.reactivex.rxjava3.functions.Consumer

internal object UserRepositorySignupAttributionRegistrar : Consumer<UserDTO> {
    override fun accept(it: UserDTO) {
        // A null uuid is registered as an empty string.
        AttributionAll.register(it.uuid.orEmpty())
    }
}
