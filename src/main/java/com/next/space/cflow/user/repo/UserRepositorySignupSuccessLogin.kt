package com.next.space.cflow.user.repo

import android.text.TextUtils

import com.next.space.block.model.UserDTO
import com.next.space.cflow.user.model.SignupReq
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import org.json.JSONObject

internal class UserRepositorySignupSuccessLogin(private val req: SignupReq) :
    Function<UserDTO, ObservableSource<out UserDTO>> {
    override fun apply(user: UserDTO): ObservableSource<out UserDTO> {
        // Success is tracked before login runs, so a later login failure still logs a successful
        // registration.
        DataTrackerUtils.trackEvent("user_register", JSONObject().apply {
            with(req) {
                put("is_success", "true")
                // The channel is recorded only when an invite code was supplied.
                if (!TextUtils.isEmpty(inviteCode)) put("activation_channel", "with code")
            }
        })
        return UserRepository.onUserLogin(user)
    }
}
