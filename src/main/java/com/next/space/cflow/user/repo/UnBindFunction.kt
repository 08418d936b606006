/*
 * Clears one third-party binding on the cached login user. The WeChat, email or QQ info is
 * replaced with an empty AuthorizationUserInfo, and the user is then saved through
 * UserRepository.updateUser, whose emissions become the result.
 */
package com.next.space.cflow.user.repo

import com.next.space.block.model.user.AuthorizationUserInfo
import com.next.space.cflow.user.model.ThirdType
import com.next.space.cflow.user.provider.UserProvider
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class UnBindFunction(
    private val type: ThirdType,
) :
    Function<Boolean, ObservableSource<out Boolean>> {
    override fun apply(it: Boolean): ObservableSource<out Boolean> {
        // When ext is null nothing is reset, but the user is still saved. Any other ThirdType
        // value also saves the user unchanged.
        return UserProvider.instance.loginUser.flatMap { userDTO ->
            when (type) {
                ThirdType.WECHAT -> {
                    userDTO.ext?.wechat = AuthorizationUserInfo()
                }
                ThirdType.EMAIL -> {
                    userDTO.ext?.email = AuthorizationUserInfo()
                }
                ThirdType.QQ -> {
                    userDTO.ext?.qq = AuthorizationUserInfo()
                }
                else -> {}
            }
            UserRepository.updateUser(userDTO)
        }
    }
}
