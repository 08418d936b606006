/*
 * Stand-in for the app's activity (guide task) endpoints and its behavior report (part of
 * SpaceServer), written from the app's EditorApiService (activity/list, activity/{activity},
 * activity/{activity}/completed), ReportApiService.report and the DTOs they send and parse
 * (ActivityReqDTO, ActivityDataResultDTO, ActivityDetailDTO, ReportReqDTO). The stand-in runs no
 * campaigns of its own: it keeps each user's marks on the activities the app names (completed,
 * viewed), answers an activity's state from them ("completed", else "undo") and lists the marked
 * ones; a behavior report is kept as sent.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

object ActivityRoutes : Routes {
    override fun register(router: Router) {
        router.put("activity/{activity}/completed") { call ->
            val user = call.user()
            val activity = call.param("activity")
            val mark = mark(user, activity)
            // a flag left out of the request keeps its value
            listOf("completed", "viewed").forEach { flag ->
                (call.json.get(flag) as? JsonPrimitive)?.let { mark.addProperty(flag, it.asBoolean) }
            }
            Store.put("activityMark", "$user/$activity", mark)
            true
        }
        router.get("activity/{activity}") { call -> detail(mark(call.user(), call.param("activity"))) }
        router.get("activity/list") { call ->
            val user = call.user()
            val status = call.query["status"] ?: "all"
            val type = call.query["type"] ?: "all"
            val marked = Store.table("activityMark").values.filter { it.str("userId") == user }.map { detail(it) }
            // the marks carry no activity type, so only "all" lists them
            val listed = marked.filter { (status == "all" || it.str("status") == status) && type == "all" }
            JsonObject().apply {
                add("activityList", JsonArray().apply { listed.forEach { add(it) } })
                listOf("basicList", "advancedList", "otherList", "bannerList").forEach { add(it, JsonArray()) }
            }
        }
        router.post("behavior/report") { call ->
            val report = call.json.deepCopy().apply { call.userId?.let { addProperty("userId", it) } }
            Store.put("behaviorReport", Store.newId(), report)
            true
        }
    }

    /** The user's mark on an activity (unmarked when there is none). */
    private fun mark(user: String, activity: String): JsonObject =
        Store.get("activityMark", "$user/$activity") ?: JsonObject().apply {
            addProperty("userId", user)
            addProperty("uuid", activity)
            addProperty("completed", false)
            addProperty("viewed", false)
        }

    private fun detail(mark: JsonObject): JsonObject = JsonObject().apply {
        addProperty("uuid", mark.str("uuid"))
        addProperty("status", if (mark.get("completed")?.asBoolean == true) "completed" else "undo")
        addProperty("viewed", mark.get("viewed")?.asBoolean == true)
    }
}
