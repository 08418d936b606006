/*
 * Declares user lookup and storage by ID. The calls return Observable or Single streams, and the
 * blocking variants return results directly, with a nullable result for a single user.
 */
package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlin.Unit

interface IUserRepository {
    fun getUserList(userIdList: List<String>): Observable<List<UserDTO>>

    fun observeUserChange(userId: String): Observable<UserDTO>

    fun getUser(userId: String): Single<UserDTO>

    fun putUsers(users: Collection<UserDTO>): Observable<Unit>

    fun getUserBlocking(userId: String): UserDTO?

    fun getUsersBlocking(userIds: Collection<String>): List<UserDTO>

    fun getUsersMapBlocking(userIds: Collection<String>): Map<String, UserDTO>
}
