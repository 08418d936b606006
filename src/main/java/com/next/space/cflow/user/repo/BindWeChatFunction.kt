/*
 * Binds a WeChat account to userId with the same bindThirdAccount request that QQ uses. It then
 * patches the cached login user so the user shows the WeChat binding.
 */
package com.next.space.cflow.user.repo

import com.next.space.block.model.user.AuthorizationUserInfo
import com.next.space.block.model.user.UserExtDTO
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.model.AuthorizationResp
import com.next.space.cflow.user.model.BindingThirdEntity
import com.next.space.cflow.user.model.ThirdType
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.apiService
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class BindWeChatFunction(
    private val userId: String
) : Function<AuthorizationResp, ObservableSource<out Boolean>> {

    override fun apply(authResp: AuthorizationResp): ObservableSource<out Boolean> {
        val entity = BindingThirdEntity(
            type = ThirdType.WECHAT,
            code = authResp.authorizationCode
        )
        return apiService(UserApiService::class.java)
            .bindThirdAccount(entity, userId)
            .map(HttpResultFunction())
            .flatMap {
                // Runs only after the bind result has been unwrapped. Each login user that is
                // emitted is patched and saved, and whatever updateUser emits becomes the Boolean
                // result.
                UserProvider.instance.loginUser.flatMap { userDto ->
                    val ext = userDto.ext ?: UserExtDTO().also { userDto.ext = it }
                    // Replaces any earlier WeChat info, and the nickname is the only field taken
                    // from the authorization response.
                    ext.wechat = AuthorizationUserInfo().apply {
                        nickname = authResp.nickname
                        id = "1"
                    }
                    UserRepository.updateUser(userDto)
                }
            }
    }
}
