package com.next.space.cflow.user.router

import com.next.space.cflow.user.provider.model.RecordsQueryDTO
import com.next.space.cflow.user.repo.UserRepository
import io.reactivex.rxjava3.functions.Consumer

/**
 * Caches the users carried by a records query. A null user map writes nothing.
 */
internal object UserProviderImplQueriedUsersCacher : Consumer<RecordsQueryDTO> {
    override fun accept(it: RecordsQueryDTO) {
        it.users?.values?.let { users -> UserRepository.putUsers(users).subscribe() }
    }
}
