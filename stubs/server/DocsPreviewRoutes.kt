/*
 * Stand-in for the app's page preview endpoint (part of SpaceServer), written from the app's
 * BlockApiService.getDocsPreviewInfo, GetDocsPreviewReq and DocInfoDTO (read by the gallery and
 * board cards for a row page's content cover): for each page asked for, its blocks from the
 * records kept for the run, and its first image block as the page's preview image.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object DocsPreviewRoutes : Routes {
    override fun register(router: Router) {
        router.post("docs/preview/batch") { call ->
            val userId = call.user()
            val pages = (call.json.get("blockIds") as? JsonArray)?.map { it.asString }.orEmpty().filter { Store.block(it) != null }
            pages.forEach { ShareRoutes.checkRead(userId, it) }
            val trees = pages.associateWith { Store.pageTree(it) }
            val images = trees.mapValues { (page, tree) ->
                tree.firstOrNull { it.str("uuid") != page && it.long("type") == 11L && it.getAsJsonObject("data")?.str("display") == "image" }
            }
            JsonObject().apply {
                add("blocks", Store.byId(trees.values.flatten()))
                add("imageBlocks", Store.byId(images.values.filterNotNull()))
                add("blockToImage", JsonObject().apply { images.forEach { (page, image) -> image?.str("uuid")?.let { addProperty(page, it) } } })
            }
        }
    }
}
