/*
 * Records a QQ binding on the passed user in place: an ext is created and attached if missing, its
 * QQ entry takes the nickname from the authorization response, and the Boolean from
 * UserRepository.updateUser becomes the result.
 */
package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO
import com.next.space.block.model.user.AuthorizationUserInfo
import com.next.space.block.model.user.UserExtDTO
import com.next.space.cflow.user.model.AuthorizationResp
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class BindQQUserInfoFunction(private val authResp: AuthorizationResp) : Function<UserDTO, ObservableSource<out Boolean>> {
    override fun apply(t: UserDTO): ObservableSource<out Boolean> {
        (t.ext ?: UserExtDTO().also {
            t.ext = it
        }).apply {
            this.qq = AuthorizationUserInfo().apply {
                nickname = authResp.nickname
                id = "1"
            }
        }
        return UserRepository.updateUser(t)
    }
}
