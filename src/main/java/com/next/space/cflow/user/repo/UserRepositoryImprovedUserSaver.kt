package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object UserRepositoryImprovedUserSaver : Function<UserDTO, ObservableSource<out UserDTO>> {
    /**
     * Emits the improved user only after it has been stored.
     */
    override fun apply(improvedUser: UserDTO): ObservableSource<out UserDTO> =
        UserRepository.putUsers(listOf(improvedUser)).map { improvedUser }
}
