package com.next.space.cflow.user.repo

import com.google.gson.reflect.TypeToken
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.arch.json.GsonFactory
import io.reactivex.rxjava3.functions.Consumer
import org.json.JSONObject

/**
 * Records a failed account close together with the chosen reasons and the optional free-text
 * reason.
 */
internal class UserRepositoryCancelAccountFailureTracker(
    private val reasons: List<String>,
    private val otherReason: String?
) :
    Consumer<Throwable> {
    override fun accept(it: Throwable) {
        DataTrackerUtils.trackEvent("close_account", JSONObject().apply {
            put("is_success", false)
            // Copy the reasons so the extra reason is not added to the caller's list
            val gson = GsonFactory.createGson(false, false)
            val list =
                gson.fromJson<MutableList<String>>(
                    gson.toJson(reasons),
                    object : TypeToken<MutableList<String>>() {}.type
                )

            // A null free-text reason adds nothing, so only the listed reasons are sent.
            otherReason?.let {
                list.add(otherReason)
            }
            // Reasons ["a", "b"] with free text "c" are sent as "a;b;c"; an empty list with no
            // free text sends "".
            put("close_reason", list.joinToString(";"))
        })
    }
}
