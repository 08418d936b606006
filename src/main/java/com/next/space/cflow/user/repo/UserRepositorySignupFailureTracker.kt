package com.next.space.cflow.user.repo

import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.arch.http.ResponseException

import io.reactivex.rxjava3.functions.Consumer

import org.json.JSONObject

internal object UserRepositorySignupFailureTracker : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // Tracks a failed registration.
        DataTrackerUtils.trackEvent(
            "user_register", JSONObject().apply {
                put("is_success", "false")
                // Server errors report their response code; any other error reports its message,
                // or empty if it has none.
                put("fail_reason", if (throwable is ResponseException) throwable.code else throwable.message.orEmpty())
            })
    }
}
