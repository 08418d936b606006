/*
 * Stand-in for the app's remote config host (part of SpaceServer), reached through the setting
 * cflow.appConfigHost: AppConfigApiService's "android/{buildType}/config.json", a plain AppConfigDTO
 * (no envelope) whose host part names this server as the app's API, H5 and CDN host; and the
 * catalog of page cover images that the main screen reads (docs/image/list): the covers that the
 * operator named in the "cover" record of the config table (a group's name to the object names of
 * its files), those of them whose files the file table holds (FileRoutes), each with the file URL
 * that FileRoutes serves it at on the host the app called (as the page header loads a picked cover);
 * empty when none.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

object ConfigRoutes : Routes {
    override fun register(router: Router) {
        router.get("android/{buildType}/config.json") { call ->
            val base = "http://" + (call.headers["host"] ?: "127.0.0.1")
            val config = JsonObject().apply {
                add("host", JsonObject().apply {
                    addProperty("apiHost", base)
                    addProperty("h5Host", base)
                    addProperty("cdnHost", base)
                })
                // the AI writing and the agent are served (AiRoutes)
                addProperty("aiEnable", true)
                // the page menu offers the page history (HistoryApiService, PagesRoutes) when the config turns it on
                add("page", JsonObject().apply {
                    addProperty("isShowPageHistory", true)
                    // the tables of official and quick templates (templateId, quickTemplate), when
                    // the operator named them: the "page" record of the config table
                    Store.get("config", "page")?.entrySet()?.forEach { (key, value) -> add(key, value) }
                })
                // the files whose content the import task (FileRoutes' enqueueTask) reads into a page
                add("file", JsonObject().apply { add("importFileContent2", com.google.gson.JsonArray().apply { add(JsonObject().apply { addProperty("importType", "markdown"); add("fileTypes", com.google.gson.JsonArray().apply { add("md"); add("txt") }) }) }) })
            }
            Raw(MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(config.toString()))
        }
        router.get("docs/image/list") { call ->
            // PageCoverGroupDto: a group's name and its files (OssFileDTO; no block holds them: their URLs go under "covers")
            JsonArray().apply {
                Store.get("config", "cover")?.entrySet()?.forEach { (group, names) ->
                    add(JsonObject().apply {
                        addProperty("groupName", group)
                        add("list", JsonArray().apply { names.strings().filter { Store.get("file", it) != null }.forEach { add(JsonObject().apply { addProperty("ossName", it); addProperty("url", ShareRoutes.fileUrl(call, "covers", it)) }) } })
                    })
                }
            }
        }
    }
}
