package com.next.space.cflow.user.repo

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.arch.json.GsonFactory
import io.reactivex.rxjava3.functions.Consumer
import org.json.JSONObject

/**
 * Records a successful account close with the same reason format as the failure event.
 */
internal class UserRepositoryCancelAccountSuccessTracker(
    private val reasons: List<String>,
    private val otherReason: String?
) :
    Consumer<JsonElement> {
    override fun accept(it: JsonElement) {
        DataTrackerUtils.trackEvent("close_account", JSONObject().apply {
            put("is_success", true)
            // Copy the reasons so the extra reason is not added to the caller's list
            val gson = GsonFactory.createGson(false, false)
            val list =
                gson.fromJson<MutableList<String>>(
                    gson.toJson(reasons),
                    object : TypeToken<MutableList<String>>() {}.type
                )

            // A null free-text reason is skipped rather than sent as a blank entry.
            otherReason?.let {
                list.add(otherReason)
            }
            // Reasons ["a", "b"] with free text "c" are sent as "a;b;c".
            put("close_reason", list.joinToString(";"))
        })
    }
}
