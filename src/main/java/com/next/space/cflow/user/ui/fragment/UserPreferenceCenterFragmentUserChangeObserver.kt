package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.UserDTO
import com.next.space.cflow.user.repo.UserRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * From the login user, follows every later change of that user in the local store, so settings
 * changed elsewhere show here too.
 */
internal object UserPreferenceCenterFragmentUserChangeObserver :
    Function<UserDTO, ObservableSource<out UserDTO>> {
    override fun apply(user: UserDTO): ObservableSource<out UserDTO> {
        return UserRepository.observeUserChange(user.uuid.orEmpty())
    }
}
