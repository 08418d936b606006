package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO

import io.reactivex.rxjava3.functions.Consumer

internal object UserRepositoryChangedUserCacher : Consumer<UserDTO> {
    override fun accept(it: UserDTO) {
        // A null uuid is stored under the empty-string key.
        UserRepository.userLruCache.put(it.uuid.orEmpty(), it)
    }
}
