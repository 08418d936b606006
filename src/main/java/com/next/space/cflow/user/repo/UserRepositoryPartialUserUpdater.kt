package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Builds a partial UserDTO holding only the id plus whatever the caller sets in changes, then
 * hands it to UserRepository.updateUser.
 */
class UserRepositoryPartialUserUpdater(private val localOnly: Boolean, private val changes: (UserDTO) -> Unit) :
    Function<String, ObservableSource<out Boolean>> {
    override fun apply(userId: String): ObservableSource<out Boolean> {
        return UserRepository.updateUser(UserDTO().apply {
            this.uuid = userId
            changes(this)
        }, localOnly)
    }
}
