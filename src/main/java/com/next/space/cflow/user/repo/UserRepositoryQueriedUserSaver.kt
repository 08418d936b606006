package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO
import com.next.space.cflow.user.provider.model.RecordsQueryDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class UserRepositoryQueriedUserSaver(private val userId: String) :
    Function<RecordsQueryDTO, ObservableSource<out UserDTO>> {
    /**
     * Stores every user in the response, not just the requested one. The emitted value is the
     * entry for userId.
     */
    override fun apply(it: RecordsQueryDTO): ObservableSource<out UserDTO> {
        val users = it.users ?: emptyMap()
        return UserRepository.putUsers(users.values)
            .map { users[userId]!! }
    }

}
