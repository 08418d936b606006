/*
 * Stand-in for the app's own server, the parts of pages that are not records/transactions: a page's
 * history (HistoryApiService: snapshots taken as transactions change the page, read and restored),
 * its activity list (DynamicApiService), the template search and the copying of a template or of a
 * page's sub-nodes (TemplateApi, BlockApiService.copyTemplate/copySubNodes), the trash
 * (TrashApiServer), the search (BlockApiService.search, by title and text with the app's filters),
 * backlinks, the pages that mention a page, the visit history and the plan check before a copy
 * (EditorApiService). It works on the same block records as the transactions (Store); the
 * transactions route hands each applied change to [afterTransaction], which keeps the history and
 * the activities. A restore or a copy pushes its changes over the socket as the transactions route
 * does, to the caller's socket too: the app holds none of them yet.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object PagesRoutes : Routes {

    /** One record a transaction changed: its state before (null: new) and after. */
    class Change(val table: String, val id: String, val before: JsonObject?, val after: JsonObject?)

    private class Snapshot(val id: String, val pageId: String, val createdAt: Long, val blocks: LinkedHashMap<String, JsonObject>)

    /** Blocks that are pages of their own (their content is their children). */
    private val PAGE_TYPES = setOf("1", "18", "21", "32")

    /** What search, the trash and the visit history list: pages, folders, tables, files, mind maps. */
    private val LISTED_TYPES = setOf("1", "2", "11", "18", "19", "21", "32", "33")

    /** page id -> its snapshots, oldest first */
    private val snapshots = HashMap<String, MutableList<Snapshot>>()

    /** page id -> its activities (PageActivityDTO records), oldest first, with the snapshot each led to */
    private val activities = HashMap<String, MutableList<Pair<JsonObject, String?>>>()

    /** user + space -> the pages the user opened, latest first */
    private val visits = HashMap<String, MutableList<Pair<String, Long>>>()

    override fun register(router: Router) {
        router.get("docs/{block}/histories") { histories(it) }
        router.get("docs/{block}/histories/{history}") { historyDetail(it) }
        router.post("docs/{block}/histories/{history}/restore") { restore(it) }
        router.get("docs/{doc}/activities") { activityList(it) }
        router.get("docs/templates/search") { templates(it) }
        router.post("docs/copyTemplate") { call ->
            call.user()
            copyChildren(call.json.str("uuid"), call.json.str("targetId"), call.userId, withTitle = true)
            true
        }
        router.post("docs/copySubNodes") { call ->
            call.user()
            call.json.getAsJsonArray("list")?.forEach {
                val o = it.asJsonObject
                copyChildren(o.str("uuid"), o.str("targetId"), call.userId, withTitle = false)
            }
            true
        }
        router.post("spaces/checkCapacityForCopy") { checkCapacityForCopy(it) }
        router.get("spaces/{space}/trash") { trash(it) }
        router.get("search/docs") { searchByQuery(it) }
        router.post("search/{space}/docs") { searchWithFilters(it) }
        router.get("docs/{block}/backlinks") { backlinks(it) }
        router.post("search/{space}/references") { references(it) }
        router.get("spaces/{space}/visitsHistory") { visitList(it) }
        router.post("spaces/{space}/visitsHistory") { call ->
            val list = visits.getOrPut(call.user() + "/" + call.param("space")) { ArrayList() }
            val id = call.json.str("uuid") ?: throw ApiError(400, "missing uuid")
            list.removeAll { it.first == id }
            list.add(0, id to System.currentTimeMillis())
            true
        }
    }

    /* ------------------------------------------------------------------ the records */

    private fun blocks() = Store.table("block")

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.long(key: String): Long? = get(key)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toLong()

    private fun type(b: JsonObject) = b.str("type") ?: "0"

    private fun status(b: JsonObject) = b.long("status") ?: 1L

    private fun isNormal(b: JsonObject) = status(b) == 1L

    private fun subNodes(b: JsonObject): List<String> =
        (b.get("subNodes") as? JsonArray)?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asString } ?: emptyList()

    /** The block's text: the text of its segments, then its title. */
    private fun text(b: JsonObject): String {
        val segments = (b.getAsJsonObject("data")?.get("segments") as? JsonArray)
            ?.joinToString("") { (it as? JsonObject)?.str("text").orEmpty() }.orEmpty()
        return segments.ifEmpty { b.str("title").orEmpty() }
    }

    /** The ancestors of a block in the block records, the nearest first (not the space). */
    private fun ancestors(b: JsonObject): List<JsonObject> {
        val list = ArrayList<JsonObject>()
        var parent = b.str("parentId")?.let { blocks()[it] }
        while (parent != null && type(parent) != "3" && list.none { it === parent }) {
            list += parent
            parent = parent.str("parentId")?.let { blocks()[it] }
        }
        return list
    }

    /** The page a block lies in: itself when it is a page, else its nearest page ancestor. */
    private fun pageOf(b: JsonObject): JsonObject? =
        if (type(b) in PAGE_TYPES) b else ancestors(b).firstOrNull { type(it) in PAGE_TYPES }

    /** A page and the blocks down its subNodes, the pages it holds with them but not their content. */
    private fun pageTree(pageId: String): LinkedHashMap<String, JsonObject> {
        val result = LinkedHashMap<String, JsonObject>()
        fun add(id: String, root: Boolean) {
            val b = blocks()[id] ?: return
            if (result.containsKey(id)) return
            result[id] = b
            if (!root && type(b) in PAGE_TYPES) return
            subNodes(b).forEach { add(it, false) }
        }
        add(pageId, true)
        return result
    }

    private fun copyOf(b: JsonObject): JsonObject = b.deepCopy()

    private fun recordMap(blocks: Collection<JsonObject>): JsonObject {
        val map = JsonObject()
        blocks.forEach { b -> b.str("uuid")?.let { map.add(it, b) } }
        return JsonObject().apply { add("blocks", map) }
    }

    /** The blocks of [hits] with their ancestors, as the app's recordMap. */
    private fun recordMapWithPaths(hits: Collection<JsonObject>): JsonObject =
        recordMap(LinkedHashSet<JsonObject>().apply { hits.forEach { add(it); addAll(ancestors(it)) } })

    private fun <T> paged(list: List<T>, page: Int, perPage: Int): Pair<List<T>, Boolean> {
        val from = ((page.coerceAtLeast(1) - 1) * perPage).coerceAtMost(list.size)
        val to = (from + perPage).coerceAtMost(list.size)
        return list.subList(from, to) to (to < list.size)
    }

    private fun pageResult(list: JsonArray, page: Int, total: Int, more: Boolean, recordMap: JsonObject? = null) = JsonObject().apply {
        addProperty("page", page)
        addProperty("total", total)
        addProperty("more", more)
        add("list", list)
        recordMap?.let { add("recordMap", it) }
    }

    /* ------------------------------------------------------------------ history and activities */

    /**
     * Called by the transactions route after it applied a request's operations: each page whose
     * blocks changed gets a snapshot of its state after the change and an activity of the edits.
     */
    fun afterTransaction(userId: String?, changes: List<Change>) {
        val now = System.currentTimeMillis()
        val byPage = LinkedHashMap<String, MutableList<Change>>()
        changes.filter { it.table == "block" }.forEach { change ->
            val block = change.after ?: change.before ?: return@forEach
            val page = pageOf(block) ?: return@forEach
            byPage.getOrPut(page.str("uuid") ?: return@forEach) { ArrayList() } += change
            // a page made, deleted or restored is also an edit of the page it lies in
            if (page === block) ancestors(block).firstOrNull { type(it) in PAGE_TYPES }?.str("uuid")?.let { byPage.getOrPut(it) { ArrayList() } += change }
        }
        byPage.forEach { (pageId, pageChanges) ->
            val snapshot = takeSnapshot(pageId, now)
            val edits = JsonArray()
            var activityType = "block-edited"
            pageChanges.forEach { change ->
                val before = change.before
                val after = change.after
                val editType = when {
                    before == null -> "block-created"
                    after != null && !isNormal(after) && isNormal(before) -> "block-deleted"
                    else -> "block-changed"
                }
                if (change.id == pageId) {
                    activityType = when {
                        before == null -> "page-created"
                        after != null && !isNormal(after) && isNormal(before) -> "page-deleted"
                        after != null && isNormal(after) && !isNormal(before) -> "page-restored"
                        else -> activityType
                    }
                }
                edits.add(JsonObject().apply {
                    addProperty("type", editType)
                    addProperty("spaceId", (after ?: before)?.str("spaceId"))
                    add("authors", JsonArray().apply { userId?.let { add(it) } })
                    addProperty("timestamp", now)
                    add("blockData", JsonObject().apply {
                        if (before != null && after != null && editType == "block-changed") {
                            add("before", JsonObject().apply { add("blockValue", before) })
                            add("after", JsonObject().apply { add("blockValue", copyOf(after)) })
                        } else {
                            add("current", JsonObject().apply { add("blockValue", copyOf(after ?: before!!)) })
                        }
                    })
                })
            }
            val page = blocks()[pageId]
            val activity = JsonObject().apply {
                addProperty("uuid", Store.newId())
                addProperty("spaceId", page?.str("spaceId"))
                addProperty("parentId", pageId)
                addProperty("type", activityType)
                addProperty("startTime", now)
                addProperty("endTime", now)
                addProperty("createdAt", now)
                addProperty("updatedAt", now)
                add("edits", edits)
            }
            activities.getOrPut(pageId) { ArrayList() } += activity to snapshot?.id
        }
    }

    /** A snapshot of the page as it is now, unless it is the same as the last one. */
    private fun takeSnapshot(pageId: String, now: Long): Snapshot? {
        val tree = pageTree(pageId)
        if (tree.isEmpty()) return null
        val list = snapshots.getOrPut(pageId) { ArrayList() }
        val last = list.lastOrNull()
        val content = tree.mapValues { copyOf(it.value) }
        if (last != null && last.blocks.keys == content.keys && last.blocks.all { (id, b) -> sameContent(b, content[id]!!) }) return last
        return Snapshot(Store.newId(), pageId, now, LinkedHashMap(content)).also { list += it }
    }

    /** The same block but for its version and times. */
    private fun sameContent(a: JsonObject, b: JsonObject): Boolean {
        fun strip(o: JsonObject) = o.deepCopy().apply { listOf("version", "updatedAt", "updatedBy").forEach { remove(it) } }
        return strip(a) == strip(b)
    }

    private fun readablePage(call: Call, key: String): JsonObject {
        call.user()
        return blocks()[call.param(key)] ?: throw ApiError(404, "page not found")
    }

    private fun histories(call: Call): JsonObject {
        val page = readablePage(call, "block")
        val list = snapshots[page.str("uuid")].orEmpty().asReversed()
        val pageNo = call.query["page"]?.toIntOrNull() ?: 1
        val perPage = call.query["perPage"]?.toIntOrNull() ?: 20
        val (items, more) = paged(list, pageNo, perPage)
        val array = JsonArray()
        items.forEach { s ->
            array.add(JsonObject().apply {
                addProperty("uuid", s.id)
                addProperty("description", text(s.blocks[s.pageId] ?: JsonObject()))
                addProperty("createdAt", s.createdAt)
            })
        }
        return pageResult(array, pageNo, list.size, more)
    }

    private fun snapshot(call: Call): Snapshot {
        val page = readablePage(call, "block")
        return snapshots[page.str("uuid")]?.firstOrNull { it.id == call.param("history") } ?: throw ApiError(404, "history not found")
    }

    private fun historyDetail(call: Call): JsonObject {
        val snapshot = snapshot(call)
        return JsonObject().apply { add("blocks", recordMap(snapshot.blocks.values).getAsJsonObject("blocks")) }
    }

    /**
     * Puts the page's blocks back as the snapshot holds them; blocks made since are deleted. The
     * restore is itself a change of the page (history and activity).
     */
    private fun restore(call: Call): Boolean {
        val snapshot = snapshot(call)
        val now = System.currentTimeMillis()
        val changes = ArrayList<Change>()
        val current = pageTree(snapshot.pageId)
        snapshot.blocks.forEach { (id, saved) ->
            val before = blocks()[id]
            if (before != null && sameContent(before, saved)) return@forEach
            val restored = copyOf(saved).apply {
                addProperty("version", (before?.long("version") ?: saved.long("version") ?: 0L) + 1)
                addProperty("updatedAt", now)
                addProperty("updatedBy", call.userId)
            }
            Store.put("block", id, restored)
            changes += Change("block", id, before?.let(::copyOf), restored)
        }
        current.forEach { (id, block) ->
            if (snapshot.blocks.containsKey(id) || !isNormal(block)) return@forEach
            val before = copyOf(block)
            block.addProperty("status", -1)
            block.addProperty("deletedAt", now)
            block.addProperty("deletedBy", call.userId)
            block.addProperty("version", (block.long("version") ?: 0L) + 1)
            changes += Change("block", id, before, block)
        }
        if (changes.isNotEmpty()) afterTransaction(call.userId, changes)
        push(changes)
        return true
    }

    private fun activityList(call: Call): JsonObject {
        val page = readablePage(call, "doc")
        val list = activities[page.str("uuid")].orEmpty().asReversed()
        val size = call.query["pageSize"]?.toIntOrNull() ?: 20
        val after = call.query["startingAfterId"]?.takeIf { it.isNotEmpty() }
        val from = after?.let { id -> list.indexOfFirst { it.first.str("uuid") == id } + 1 } ?: 0
        val items = list.drop(from).take(size)
        val history = JsonArray()
        val map = JsonObject()
        items.forEach { (activity, snapshotId) ->
            map.add(activity.str("uuid"), activity)
            history.add(JsonObject().apply {
                addProperty("activityId", activity.str("uuid"))
                addProperty("historyId", snapshotId)
                addProperty("historyCreatedAt", activity.long("createdAt"))
            })
        }
        val recordMap = recordMapWithPaths(listOf(page)).apply {
            add("activities", map)
            Store.tables["user"]?.let { users -> add("users", JsonObject().apply { users.forEach { (id, u) -> add(id, u) } }) }
        }
        return JsonObject().apply {
            add("list", history)
            add("recordMap", recordMap)
            addProperty("more", from + items.size < list.size)
        }
    }

    /* ------------------------------------------------------------------ templates and copies */

    private fun space(id: String?): JsonObject? = id?.let { Store.get("space", it) ?: blocks()[it] }

    /** The space's own templates (its customTemplates) whose title holds the keywords; the stand-in has no official ones. */
    private fun templates(call: Call): JsonObject {
        val user = call.user()
        val keywords = call.query["keywords"].orEmpty().trim().lowercase()
        val spaces = call.query["spaceId"]?.let { listOfNotNull(space(it)) }
            ?: (Store.tables["space"].orEmpty().values + blocks().values.filter { type(it) == "3" })
                .filter { s -> (s.get("permissions") as? JsonArray)?.any { (it as? JsonObject)?.str("userId") == user } ?: false }
        val mine = spaces.flatMap { s -> (s.get("customTemplates") as? JsonArray)?.mapNotNull { it.asString } ?: emptyList() }
            .distinct()
            .mapNotNull { blocks()[it] }
            .filter { isNormal(it) && text(it).lowercase().contains(keywords) }
        return JsonObject().apply {
            add("searchResult", JsonObject().apply {
                add("my", JsonArray().apply { mine.forEach { add(it.str("uuid")) } })
                add("official", JsonArray())
            })
            add("recordMap", recordMap(mine.flatMap { pageTree(it.str("uuid")!!).values }))
        }
    }

    /**
     * Copies the children of [fromId] (deep, with new ids) under [targetId], after the target's own
     * children; with [withTitle] the target also takes the source's title and icon when it has none.
     */
    private fun copyChildren(fromId: String?, targetId: String?, userId: String?, withTitle: Boolean) {
        val from = fromId?.let { blocks()[it] } ?: throw ApiError(404, "block not found")
        val target = targetId?.let { blocks()[it] } ?: throw ApiError(404, "target not found")
        val now = System.currentTimeMillis()
        val changes = ArrayList<Change>()
        val targetBefore = copyOf(target)
        fun copyUnder(source: JsonObject, parentId: String): String {
            val id = Store.newId()
            val copy = copyOf(source).apply {
                addProperty("uuid", id)
                addProperty("parentId", parentId)
                addProperty("spaceId", target.str("spaceId"))
                addProperty("version", 1)
                addProperty("createdAt", now)
                addProperty("updatedAt", now)
                addProperty("createdBy", userId)
                addProperty("updatedBy", userId)
                remove("isTemplate")
            }
            Store.put("block", id, copy)
            val children = JsonArray()
            subNodes(source).mapNotNull { blocks()[it] }.filter(::isNormal).forEach { children.add(copyUnder(it, id)) }
            copy.add("subNodes", children)
            changes += Change("block", id, null, copy)
            return id
        }
        val targetChildren = (target.get("subNodes") as? JsonArray) ?: JsonArray().also { target.add("subNodes", it) }
        subNodes(from).mapNotNull { blocks()[it] }.filter(::isNormal).forEach { targetChildren.add(copyUnder(it, target.str("uuid")!!)) }
        if (withTitle && text(target).isEmpty()) {
            val data = target.getAsJsonObject("data") ?: JsonObject().also { target.add("data", it) }
            from.getAsJsonObject("data")?.get("segments")?.let { data.add("segments", it.deepCopy()) }
            from.get("icon")?.let { target.add("icon", it.deepCopy()) }
        }
        target.addProperty("version", (target.long("version") ?: 0L) + 1)
        target.addProperty("updatedAt", now)
        changes += Change("block", target.str("uuid")!!, targetBefore, target)
        afterTransaction(userId, changes)
        push(changes)
    }

    /** Pushes the changes that a route of this file made to the subscribers of their pages and spaces. */
    private fun push(changes: List<Change>) = changes.forEach { RecordRoutes.notify(it.table, it.id, it.after, JsonObject(), null) }

    /**
     * Whether copying the pages [ids] (with their blocks) into the target space stays within its
     * plan: its block count and its storage (the sizes of its files).
     */
    private fun checkCapacityForCopy(call: Call): JsonObject {
        call.user()
        val space = space(call.json.str("targetSpaceId")) ?: throw ApiError(404, "space not found")
        val copied = (call.json.get("ids") as? JsonArray)?.flatMap { id -> pageTree(id.asString).values.filter(::isNormal) }.orEmpty()
        val inSpace = blocks().values.filter { inSpace(it, space.str("uuid")!!) && isNormal(it) }
        fun size(b: JsonObject) = b.getAsJsonObject("data")?.long("size") ?: 0L
        val plan = AccountRoutes.plan(space.str("planType"))
        return JsonObject().apply {
            addProperty("reachBlockCountLimit", plan.maxBlocks >= 0 && inSpace.size + copied.size > plan.maxBlocks)
            addProperty("reachCapacityLimit", inSpace.sumOf(::size) + copied.sumOf(::size) > plan.storage)
        }
    }

    /* ------------------------------------------------------------------ trash, search, links */

    private fun inSpace(b: JsonObject, space: String) = b.str("spaceId") == space

    /** The deleted pages (and files) of a space, the last deleted first, with their paths. */
    private fun trash(call: Call): JsonObject {
        call.user()
        val space = call.param("space")
        val pageNo = call.query["page"]?.toIntOrNull() ?: 1
        val perPage = call.query["perPage"]?.toIntOrNull() ?: 20
        val deleted = blocks().values
            .filter { inSpace(it, space) && status(it) == -1L && type(it) in LISTED_TYPES }
            .filter { b -> ancestors(b).none { status(it) == -1L } }
            .sortedByDescending { it.long("deletedAt") ?: it.long("updatedAt") ?: 0L }
        val (items, more) = paged(deleted, pageNo, perPage)
        val list = JsonArray()
        items.forEach { b -> list.add(JsonObject().apply { addProperty("uuid", b.str("uuid")); addProperty("pageId", b.str("uuid")) }) }
        return pageResult(list, pageNo, deleted.size, more, recordMapWithPaths(items))
    }

    private class Hit(val block: JsonObject, val page: JsonObject, val onTitle: Boolean)

    /**
     * The blocks of the space whose text holds [query]: pages by their title, other blocks by their
     * text (found in the page they lie in). [deleted]: search the trash instead.
     */
    private fun find(space: String, query: String, deleted: Boolean, titleOnly: Boolean): List<Hit> {
        val q = query.trim().lowercase()
        val hits = ArrayList<Hit>()
        blocks().values.filter { inSpace(it, space) && type(it) != "3" }.forEach { b ->
            if (!text(b).lowercase().contains(q)) return@forEach
            val listed = type(b) in LISTED_TYPES
            if (!listed && titleOnly) return@forEach
            val page = if (listed) b else pageOf(b) ?: return@forEach
            val pageDeleted = status(page) != 1L || (!listed && status(b) != 1L) || ancestors(page).any { status(it) != 1L }
            if (deleted) {
                if (status(page) != -1L) return@forEach
            } else if (pageDeleted) return@forEach
            hits += Hit(b, page, listed)
        }
        // pages found by their title first, then those found by their text; one hit a page
        return hits.sortedBy { if (it.onTitle) 0 else 1 }.distinctBy { it.page.str("uuid") }
    }

    private fun hitList(hits: List<Hit>): JsonArray = JsonArray().apply {
        hits.forEach { h ->
            add(JsonObject().apply {
                addProperty("uuid", h.block.str("uuid"))
                addProperty("pageId", h.page.str("uuid"))
                addProperty("hitText", text(h.block))
            })
        }
    }

    /** GET search/docs: type "trash" searches the trash, "file" the files; others the pages. */
    private fun searchByQuery(call: Call): JsonObject {
        call.user()
        val space = call.query["space"] ?: throw ApiError(400, "missing space")
        val pageNo = call.query["page"]?.toIntOrNull() ?: 1
        val perPage = call.query["perPage"]?.toIntOrNull() ?: 10
        val type = call.query["type"].orEmpty()
        var hits = find(space, call.query["search"].orEmpty(), deleted = type == "trash", titleOnly = false)
        if (type == "file") hits = hits.filter { type(it.page) == "11" }
        if (type == "collection") hits = hits.filter { type(it.page) == "18" || type(it.page) == "19" }
        val (items, more) = paged(hits, pageNo, perPage)
        return pageResult(hitList(items), pageNo, hits.size, more, recordMapWithPaths(items.map { it.page }))
    }

    /** POST search/{space}/docs: the search page, with its filters and sort. */
    private fun searchWithFilters(call: Call): JsonObject {
        call.user()
        val body = call.json
        val filters = body.get("filters") as? JsonObject ?: JsonObject()
        val pageNo = body.long("page")?.toInt() ?: 1
        val perPage = body.long("perPage")?.toInt() ?: 20
        val titleOnly = filters.get("isTitleOnly")?.takeIf { it.isJsonPrimitive }?.asBoolean == true
        fun ids(key: String) = (filters.get(key) as? JsonArray)?.map { it.asString }?.takeIf { it.isNotEmpty() }
        val types = ids("types")
        val creators = ids("createdBy")
        val under = ids("ancestors")
        fun inRange(value: Long?, key: String): Boolean {
            val range = filters.get(key) as? JsonObject ?: return true
            val v = value ?: return false
            return (range.long("start")?.let { v >= it } ?: true) && (range.long("end")?.let { v <= it } ?: true)
        }
        var hits = find(call.param("space"), body.str("query").orEmpty(), deleted = false, titleOnly = titleOnly).filter { h ->
            val page = h.page
            (types == null || type(page) in types) &&
                (creators == null || page.str("createdBy") in creators) &&
                (under == null || ancestors(page).any { it.str("uuid") in under }) &&
                (filters.get("isPublic")?.takeIf { it.isJsonPrimitive }?.asBoolean != true ||
                    (page.get("permissions") as? JsonArray)?.any { (it as? JsonObject)?.str("type") == "public" } == true) &&
                inRange(page.long("createdAt"), "createdTime") && inRange(page.long("updatedAt"), "lastEditedTime")
        }
        hits = when (body.str("sort")) {
            "lastEditedNewest" -> hits.sortedByDescending { it.page.long("updatedAt") ?: 0L }
            "lastEditedOldest" -> hits.sortedBy { it.page.long("updatedAt") ?: 0L }
            "createdNewest" -> hits.sortedByDescending { it.page.long("createdAt") ?: 0L }
            "createdOldest" -> hits.sortedBy { it.page.long("createdAt") ?: 0L }
            else -> hits
        }
        val (items, more) = paged(hits, pageNo, perPage)
        return pageResult(hitList(items), pageNo, hits.size, more, recordMapWithPaths(items.map { it.page }))
    }

    /** Whether a block links to [pageId]: a mention or link in its text, or a link block to it. */
    private fun linksTo(b: JsonObject, pageId: String): Boolean {
        val data = b.getAsJsonObject("data") ?: return false
        if (data.getAsJsonObject("ref")?.str("uuid") == pageId) return true
        return (data.get("segments") as? JsonArray)?.any { (it as? JsonObject)?.str("uuid") == pageId } == true
    }

    private fun backlinks(call: Call): JsonObject {
        val page = readablePage(call, "block")
        val pageId = page.str("uuid")!!
        val links = blocks().values
            .filter { isNormal(it) && it.str("uuid") != pageId && linksTo(it, pageId) }
            .mapNotNull { b -> pageOf(b)?.takeIf { isNormal(it) && it.str("uuid") != pageId }?.let { b to it } }
        val results = JsonArray()
        links.forEach { (b, p) -> results.add(JsonObject().apply { addProperty("uuid", b.str("uuid")); addProperty("pageId", p.str("uuid")) }) }
        return JsonObject().apply {
            add("results", results)
            add("recordMap", recordMapWithPaths(links.flatMap { listOf(it.first, it.second) }))
            addProperty("backlinkPageCount", links.map { it.second.str("uuid") }.distinct().size)
        }
    }

    /** The pages whose text names the page's title but do not link to it yet. */
    private fun references(call: Call): JsonObject {
        call.user()
        val pageId = call.json.str("pageId") ?: throw ApiError(400, "missing pageId")
        val page = blocks()[pageId] ?: throw ApiError(404, "page not found")
        val title = text(page).trim().lowercase()
        if (title.isEmpty()) return recordMap(emptyList())
        val found = blocks().values
            .filter { inSpace(it, call.param("space")) && isNormal(it) && type(it) !in LISTED_TYPES && text(it).lowercase().contains(title) && !linksTo(it, pageId) }
            .filter { b -> pageOf(b)?.let { isNormal(it) && it.str("uuid") != pageId } == true }
        return recordMapWithPaths(found + found.mapNotNull(::pageOf))
    }

    /** The users whose visit history holds the page; the number of its history versions (SubscriptionRoutes' page statistics). */
    fun viewers(pageId: String) = visits.values.count { list -> list.any { it.first == pageId } }
    fun historyCount(pageId: String) = snapshots[pageId]?.size ?: 0

    private fun visitList(call: Call): JsonObject {
        val since = call.query["sinceTimestamp"]?.toLongOrNull() ?: 0L
        val visited = visits[call.user() + "/" + call.param("space")].orEmpty()
            .filter { it.second >= since }
            .mapNotNull { blocks()[it.first] }
            .filter(::isNormal)
        val list = JsonArray()
        visited.forEach { b -> list.add(JsonObject().apply { addProperty("uuid", b.str("uuid")); addProperty("pageId", b.str("uuid")) }) }
        return pageResult(list, 1, visited.size, false, recordMapWithPaths(visited))
    }
}
