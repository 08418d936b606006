/*
 * Stand-in for the cover and icon sheets' image endpoints (part of SpaceServer), written from the
 * app's EditorApiService (getPic, unSplashSearch), HistoryApiService.imageRecentlyClear and the DTOs
 * they parse (PageResultDto of OssFileDTO, UnSplashResp). The recent images of a space are the
 * images uploaded into it (the file table, FileRoutes: those the app uploaded with a recentlyImgType,
 * "cover" or "icon"), newest first, each with its file URL; a clear empties that list for the space
 * (the files stay). The outside picture service (Unsplash) can't be reached from here: a search of
 * it answers that nothing was found, an empty list.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object CoverRoutes : Routes {
    /** The images uploaded into [spaceId] as [type] (any when null) that no clear has taken off the list. */
    private fun recent(spaceId: String, type: String?): List<JsonObject> = Store.table("file").values.filter {
        it.str("spaceId") == spaceId && it.str("recentlyImgType") != null && (type == null || it.str("recentlyImgType") == type) &&
            it.get("recentlyCleared") == null
    }.sortedByDescending { it.long("createdAt") ?: 0L }

    override fun register(router: Router) {
        router.get("spaces/{space}/images/recently") { call ->
            val spaceId = AccountRoutes.member(call).str("uuid")!!
            val page = call.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
            val perPage = call.query["perPage"]?.toIntOrNull()?.coerceAtLeast(1) ?: 20
            val images = recent(spaceId, call.query["imgType"]?.takeIf { it.isNotEmpty() })
            JsonObject().apply {
                addProperty("page", page)
                addProperty("total", images.size)
                addProperty("pageSize", perPage)
                addProperty("more", images.size > page * perPage)
                add("list", JsonArray().apply {
                    images.drop((page - 1) * perPage).take(perPage).forEach { file ->
                        add(JsonObject().apply {
                            addProperty("ossName", file.str("ossName"))
                            addProperty("url", ShareRoutes.fileUrl(call, spaceId, file.str("ossName")!!))
                        })
                    }
                })
            }
        }
        router.post("spaces/{space}/images/recentlyClear") { call ->
            recent(AccountRoutes.member(call).str("uuid")!!, call.json.str("imgType")?.takeIf { it.isNotEmpty() }).forEach { it.addProperty("recentlyCleared", true) }
            true
        }
        router.post("covers/externalUrl/list") { call ->
            call.user()
            JsonObject().apply { add("results", JsonArray()) }
        }
    }
}
