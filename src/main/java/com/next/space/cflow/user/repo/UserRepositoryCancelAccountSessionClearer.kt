package com.next.space.cflow.user.repo

import com.google.gson.JsonElement
import com.next.space.cflow.arch.utils.UserSpService
import io.reactivex.rxjava3.functions.Consumer

// Clears the login id, token and login state once the account is cancelled
internal object UserRepositoryCancelAccountSessionClearer : Consumer<JsonElement> {
    /**
     * Resets the login id, token and state together, so no partial session is left behind.
     */
    override fun accept(it: JsonElement) {
        UserSpService.loginId = ""
        UserSpService.authorization = ""
        UserSpService.loginState = -1
    }
}
