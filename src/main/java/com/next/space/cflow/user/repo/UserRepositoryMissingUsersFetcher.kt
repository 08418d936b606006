package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO
import com.next.space.block.model.UserPO
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.provider.model.RecordsQueryDTO
import com.next.space.cflow.user.provider.model.RecordsQueryReq
import com.next.space.cflow.user.provider.model.UserQuery
import com.zenrorel.arch.apiService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Returns users for userIdList, taking them from local storage first and fetching only the ids
 * that are not stored.
 */
internal class UserRepositoryMissingUsersFetcher(
    private val userIdList: List<String>
) : Function<List<UserPO>, ObservableSource<out List<UserDTO>>> {
    override fun apply(localUserList: List<UserPO>): ObservableSource<out List<UserDTO>> {
        // Keyed by uuid, so containsKey below decides which ids are already available locally.
        val loadUsers: MutableMap<String?, UserDTO?> = mutableMapOf()
        localUserList.forEach {
            loadUsers[it.uuid] = it
        }
        // Ids that are not stored locally have to be fetched from the server
        val global: List<String> = userIdList.filter { !loadUsers.containsKey(it) }

        // When every id is stored locally, no request is made and the local list is emitted as is.
        return if (global.isEmpty()) {
            Observable.just(localUserList)
        } else {
            apiService(UserApiService::class.java)
                .recordsQuery(RecordsQueryReq(global.map { UserQuery(it) }))
                .map(HttpResultFunction())
                .flatMap { result: RecordsQueryDTO ->
                    val users = result.users ?: emptyMap()
                    // Merging the fetched users into the local map lets one lookup below cover
                    // both sources.
                    loadUsers.putAll(users)
                    UserRepository.putUsers(users.values)
                        .map {
                            val userList = mutableListOf<UserDTO>()
                            // The output follows the order of userIdList, and ids found in neither
                            // source are left out. For example, ids [a, b, c] with a stored
                            // locally and only c returned by the server give [a, c].
                            userIdList.forEach { id ->
                                val user = loadUsers[id]
                                if (user != null) {
                                    userList.add(user)
                                }

                            }
                            userList
                        }
                }
        }
    }

}
