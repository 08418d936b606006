/*
 * Stand-in for the app's activity (guide task) endpoints and its behavior report (part of
 * SpaceServer), written from the app's EditorApiService (activity/list, activity/{activity},
 * activity/{activity}/completed), ReportApiService.report and the DTOs they send and parse
 * (ActivityReqDTO, ActivityDataResultDTO, ActivityDetailDTO, ReportReqDTO), and UserApiService's
 * configuration/activity/new/user (NewUserActivityEntity). The stand-in runs no campaigns of its
 * own: the activities are those that the operator put in the "activity" record of the config table
 * (an activity's id to its ActivityDetailDTO fields, with parentId and subNodes for the new-user
 * tree), none when there are none. It keeps each user's marks on the activities the app names
 * (completed, viewed), answers an activity's state from them ("completed", else the operator's
 * status or "undo") and lists the operator's activities and the marked ones; a behavior report is
 * kept as sent.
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
            val configured = configured().keys
            val marked = Store.table("activityMark").values.filter { it.str("userId") == user }.mapNotNull { it.str("uuid") }
            // a mark of an activity that the operator did not configure carries no type, so only "all" lists it
            val listed = (configured + marked).distinct().map { detail(mark(user, it)) }
                .filter { (status == "all" || it.str("status") == status) && (type == "all" || it.str("type") == type) }
            JsonObject().apply {
                // the guide (new-user) activities in the activity centre's first tab, the others in its list
                add("activityList", JsonArray().apply { listed.filter { it.str("type") != "guide" }.forEach { add(it) } })
                add("basicList", JsonArray().apply { listed.filter { it.str("type") == "guide" }.forEach { add(it) } })
                add("otherList", JsonArray().apply { listed.filter { it.str("uuid") in configured }.forEach { add(it) } })
                listOf("advancedList", "bannerList").forEach { add(it, JsonArray()) }
            }
        }
        router.get("configuration/activity/new/user") { call ->
            call.user()
            configured().map { (id, activity) ->
                JsonObject().apply { addProperty("id", id); add("parentId", activity.get("parentId")); add("subNodes", activity.get("subNodes")) }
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

    /** The operator's activities by id (the config table's "activity" record). */
    private fun configured(): Map<String, JsonObject> =
        Store.get("config", "activity")?.entrySet()?.mapNotNull { (id, value) -> (value as? JsonObject)?.let { id to it } }?.toMap().orEmpty()

    private fun detail(mark: JsonObject): JsonObject = (configured()[mark.str("uuid")]?.deepCopy() ?: JsonObject()).apply {
        addProperty("uuid", mark.str("uuid"))
        addProperty("status", if (mark.get("completed")?.asBoolean == true) "completed" else str("status") ?: "undo")
        addProperty("viewed", mark.get("viewed")?.asBoolean == true)
    }
}
