/*
 * Stand-in for the app's subscription and "shares and pages" endpoints (part of SpaceServer), written
 * from BlockApiService (sharedPages, pageSubscribeUserList, subscribeCancel, publishChange,
 * getPageStatisticInfo, resetPagePermission, aiComplain), EditorApiService.moveToSpace, WorkSpaceApiService
 * .checkDomain and the DTOs they answer with (SpaceSharedPagesDTO, PageSubscriptionUserDTO,
 * UserSubscriptionRoleDTO, PageInfoDTO, MoveToSpaceDTO):
 * - a page's subscriptions, kept as "subscription" records (page, user, when; a cancelled one keeps
 *   its cancelledAt, so the total counts it): the app's screens list a page's subscribers and remove
 *   one (a subscription is made on the web share page, which the app shows but does not call);
 * - the public pages of a space, with their subscriber counts; publishing a public page's changes to
 *   its subscribers ("publish" records);
 * - a page's statistics: its viewers (the visit history), subscribers, subscription and SEO state,
 *   history versions; copies are not recorded by the stand-in, so none are counted;
 * - resetting a page's permissions: the space's members are its editors again;
 * - moving pages to another space: each page is copied there, with its blocks, under the space's
 *   root; the original is deleted in its space and says where it went (its "moved" record);
 * - whether a space's domain is free: no other space holds it;
 * - a report of AI content, kept as a "complaint" record.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object SubscriptionRoutes : Routes {

    private fun subscriptions(pageId: String, current: Boolean = true) =
        Store.table("subscription").values.filter { it.str("pageId") == pageId && (!current || it.long("cancelledAt") == null) }

    /** A subscription that [userId] made to the page on its web share page (which the app only shows). */
    fun subscribe(pageId: String, userId: String) {
        Store.put("subscription", "$pageId/$userId", JsonObject().apply {
            addProperty("pageId", pageId); addProperty("userId", userId); addProperty("createdAt", System.currentTimeMillis())
        })
    }

    private fun permissions(block: JsonObject) = (block.get("permissions") as? JsonArray)?.map { it.asJsonObject } ?: emptyList()

    /** The public permission that a page has, or that its nearest public ancestor gives it. */
    private fun publicPermission(pageId: String): JsonObject? {
        var id: String? = pageId
        var steps = 0
        while (id != null && steps++ < 100) {
            val block = Store.get("block", id) ?: return null
            permissions(block).firstOrNull { it.str("type") == "public" && it.str("role") != "none" }?.let { return it }
            id = block.str("parentId")
        }
        return null
    }

    /** Whether a permission on the page or an ancestor names the user (a guest of the space). */
    private fun isGuest(userId: String, pageId: String): Boolean {
        var id: String? = pageId
        var steps = 0
        while (id != null && steps++ < 100) {
            val block = Store.get("block", id) ?: return false
            if (permissions(block).any { it.str("type") == "user" && it.str("userId") == userId && it.str("role") != "none" }) return true
            id = block.str("parentId")
        }
        return false
    }

    private fun editorOf(call: Call, pageId: String): JsonObject {
        val page = Store.get("block", pageId) ?: throw ApiError(404, "no such page")
        if (ShareRoutes.roleOf(call.user(), pageId) != "editor") throw ApiError(1403, "no permission")
        return page
    }

    /** Stores the changed records and pushes them to the sockets of their pages and spaces. */
    private fun changed(table: String, record: JsonObject, spaceId: String?) {
        record.addProperty("version", (record.long("version") ?: 0L) + 1)
        record.addProperty("updatedAt", System.currentTimeMillis())
        RecordRoutes.notify(table, record.str("uuid")!!, record, JsonObject().apply { addProperty("spaceId", spaceId) }, null)
    }

    override fun register(router: Router) {
        router.get("spaces/{space}/sharedPages") { call ->
            val spaceId = AccountRoutes.member(call).str("uuid")
            val pages = Store.table("block").values.filter { b ->
                b.str("spaceId") == spaceId && (b.long("status") ?: 1L) == 1L && b.long("type") in Store.pageTypes &&
                    permissions(b).any { it.str("type") == "public" && it.str("role") != "none" }
            }
            JsonObject().apply {
                add("pages", jsonArray(*pages.map { it.str("uuid")!! }.toTypedArray()))
                add("recordMap", JsonObject().apply { add("blocks", Store.byId(pages)) })
                add("subscribedNum", JsonObject().apply { pages.forEach { addProperty(it.str("uuid"), subscriptions(it.str("uuid")!!).size) } })
            }
        }
        router.get("subscribe/{block}/userList") { call ->
            val page = editorOf(call, call.param("block"))
            val space = Store.get("space", page.str("spaceId").orEmpty())
            val list = subscriptions(call.param("block")).sortedBy { it.long("createdAt") }
            val users = list.mapNotNull { Store.get("user", it.str("userId").orEmpty()) }
            JsonObject().apply {
                add("results", JsonArray().apply {
                    list.forEach { s ->
                        val userId = s.str("userId")!!
                        add(JsonObject().apply {
                            addProperty("userId", userId)
                            addProperty("role", when {
                                space != null && AccountRoutes.role(space, userId) != null -> "member"
                                isGuest(userId, call.param("block")) -> "guest"
                                else -> null
                            })
                        })
                    }
                })
                add("recordMap", JsonObject().apply { add("users", Store.byId(users)) })
            }
        }
        // the app sends {"userId":..} when a page's editor removes a subscriber, no body for the user's own
        router.post("subscribe/{block}/cancel") { call ->
            val pageId = call.param("block")
            val userId = call.json.str("userId") ?: call.user()
            if (userId != call.user()) editorOf(call, pageId)
            val subscription = Store.get("subscription", "$pageId/$userId")?.takeIf { it.long("cancelledAt") == null }
                ?: throw ApiError(404, "not subscribed")
            subscription.addProperty("cancelledAt", System.currentTimeMillis())
            true
        }
        router.post("subscribe/{block}/publishChange") { call ->
            val pageId = call.param("block")
            val page = editorOf(call, pageId)
            if (publicPermission(pageId)?.get("allowSubscribe")?.asBoolean == false || publicPermission(pageId) == null)
                throw ApiError(400, "the page is not open to subscription")
            val id = Store.newId()
            Store.put("publish", id, JsonObject().apply {
                addProperty("uuid", id)
                addProperty("pageId", pageId)
                addProperty("spaceId", page.str("spaceId"))
                addProperty("publishedBy", call.user())
                addProperty("createdAt", System.currentTimeMillis())
            })
            true
        }
        // a report of AI content (the web AI chat's report page): kept for the run
        router.post("shares/{block}/complainContent") { call ->
            val id = Store.newId()
            Store.put("complaint", id, call.json.deepCopy().apply {
                addProperty("uuid", id); addProperty("blockId", call.param("block"))
                addProperty("userId", call.user()); addProperty("createdAt", System.currentTimeMillis())
            })
            true
        }
        router.get("docs/{doc}/info") { call ->
            val pageId = call.param("doc")
            Store.get("block", pageId) ?: throw ApiError(404, "no such page")
            ShareRoutes.checkRead(call.user(), pageId)
            val public = publicPermission(pageId)
            val viewers = PagesRoutes.viewers(pageId)
            JsonObject().apply {
                addProperty("totalViewNum", viewers)
                addProperty("userViewNum", viewers)
                addProperty("currentSubscribedNum", subscriptions(pageId).size)
                addProperty("totalSubscribedNum", subscriptions(pageId, current = false).size)
                addProperty("subscribeStatus", public != null && public.get("allowSubscribe")?.asBoolean != false)
                addProperty("SEOStatus", public?.get("allowSeo")?.asBoolean == true)
                addProperty("historyNum", PagesRoutes.historyCount(pageId))
            }
        }
        router.post("docs/{doc}/resetPagePermission") { call ->
            val page = Store.get("block", call.param("doc")) ?: throw ApiError(404, "no such page")
            AccountRoutes.member(call, page.str("spaceId"))
            val kept = permissions(page).filter { it.str("type") != "space" }
            page.add("permissions", JsonArray().apply {
                kept.forEach { add(it) }
                add(JsonObject().apply { addProperty("type", "space"); addProperty("role", "editor") })
            })
            changed("block", page, page.str("spaceId"))
            true
        }
        router.post("docs/moveToSpace") { call ->
            val userId = call.user()
            val target = AccountRoutes.member(call, call.json.str("spaceId"))
            val targetId = target.str("uuid")!!
            val now = System.currentTimeMillis()
            val moved = JsonArray()
            for (uuid in call.json.get("list").strings()) {
                val original = editorOf(call, uuid)
                fun copyUnder(source: JsonObject, parentId: String): String {
                    val id = Store.newId()
                    val copy = source.deepCopy().apply {
                        addProperty("uuid", id); addProperty("parentId", parentId); addProperty("spaceId", targetId)
                        addProperty("version", 0); addProperty("createdAt", now); addProperty("createdBy", userId); addProperty("updatedBy", userId)
                    }
                    Store.put("block", id, copy)
                    copy.add("subNodes", JsonArray().apply {
                        source.get("subNodes").strings().mapNotNull { Store.get("block", it) }.filter { (it.long("status") ?: 1L) == 1L }.forEach { add(copyUnder(it, id)) }
                    })
                    changed("block", copy, targetId)
                    return id
                }
                val copyId = copyUnder(original, targetId)
                (target.get("subNodes") as? JsonArray ?: JsonArray().also { target.add("subNodes", it) }).add(copyId)
                original.addProperty("status", -1)
                original.addProperty("deletedAt", now)
                original.add("moved", JsonObject().apply {
                    addProperty("movedToSpaceId", targetId); addProperty("movedToBlockId", copyId)
                    addProperty("movedBy", userId); addProperty("movedAt", now)
                })
                changed("block", original, original.str("spaceId"))
                moved.add(JsonObject().apply { addProperty("uuid", uuid); addProperty("targetId", copyId) })
            }
            changed("space", target, targetId)
            JsonObject().apply {
                addProperty("spaceId", targetId)
                add("moveList", moved)
            }
        }
        router.post("spaces/{space}/domain/check") { call ->
            val spaceId = AccountRoutes.member(call).str("uuid")
            val domain = call.json.str("domain")?.trim()?.lowercase().orEmpty()
            domain.matches(Regex("[a-z0-9-]+")) &&
                Store.table("space").values.none { it.str("uuid") != spaceId && it.str("domain")?.lowercase() == domain }
        }
    }
}
