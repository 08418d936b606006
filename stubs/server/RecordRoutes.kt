/*
 * Stand-in for the app's record endpoints (part of SpaceServer), written from the app's
 * BlockApiService, UserApiService.recordsQuery, SaveDTO/TransactionDTO/OperationDTO and the record
 * maps it parses: transactions are applied to the records kept for the run (Store.apply), each
 * change is pushed over the socket to the other subscribers of its page and space, and the reads
 * (a page, a block, a space's root, the space syncs, users by id) answer from those records.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object RecordRoutes : Routes {
    override fun register(router: Router) {
        router.post("records/transactions") { call ->
            val userId = call.user()
            val sender = call.headers["x-sender-id"]
            val changes = LinkedHashMap<Pair<String, String>, PagesRoutes.Change>()
            (call.json.get("transactions") as? JsonArray)?.forEach { t ->
                val transaction = t.asJsonObject
                (transaction.get("operations") as? JsonArray)?.forEach { op ->
                    val operation = op.asJsonObject
                    val key = operation.str("table").orEmpty() to operation.str("id").orEmpty()
                    val before = if (key in changes) changes[key]!!.before else Store.get(key.first, key.second)?.deepCopy()
                    val record = Store.apply(operation, userId)
                    changes[key] = PagesRoutes.Change(key.first, key.second, before, record)
                    notify(operation.str("table")!!, operation.str("id")!!, record, transaction, sender)
                }
            }
            PagesRoutes.afterTransaction(userId, changes.values.toList())
            true
        }
        router.get("docs/{doc}") { call ->
            call.user()
            val doc = call.param("doc")
            if (Store.block(doc) == null) throw ApiError(404, "no such page")
            ShareRoutes.checkRead(call.user(), doc)
            val (discussions, comments) = ShareRoutes.discussionsOf(Store.pageTree(doc))
            JsonObject().apply {
                add("blocks", Store.byId(Store.pageTree(doc)))
                add("collectionViews", Store.byId(Store.table("collectionView").values.filter { it.str("parentId") == doc }))
                add("discussions", discussions)
                add("comments", comments)
            }
        }
        router.get("blocks/{block}") { call -> call.user(); Store.block(call.param("block")) ?: throw ApiError(404, "no such block") }
        router.get("spaces/{space}/root") { call ->
            call.user()
            val space = Store.get("space", call.param("space")) ?: throw ApiError(404, "no such space")
            val pages = space.get("subNodes").strings().mapNotNull { Store.get("block", it) }.filter { ShareRoutes.roleOf(call.user(), it.str("uuid")!!) != "none" }
            JsonObject().apply {
                add("recordMap", JsonObject().apply {
                    add("spaces", Store.byId(listOf(space)))
                    add("blocks", Store.byId(pages))
                })
            }
        }
        router.get("spaces/{space}/syncRecords") { call ->
            val spaceId = call.param("space")
            val records = when (val table = call.query["table"] ?: "space") {
                "space" -> listOfNotNull(Store.get("space", spaceId))
                else -> Store.table(table).values.filter { it.str("spaceId") == spaceId }
            }
            syncPage(call, records)
        }
        router.get("spaces/{space}/syncBlocks") { call ->
            val types = call.query["type"].orEmpty().split(',').mapNotNull { it.trim().toLongOrNull() }.toSet()
            syncPage(call, Store.blocksOfSpace(call.param("space")).filter { types.isEmpty() || it.long("type") in types })
        }
        router.post("records/query") { call ->
            call.user()
            val users = (call.json.get("requests") as? JsonArray)?.mapNotNull { r ->
                r.asJsonObject.let { q -> Store.get(q.str("table") ?: "user", q.str("id").orEmpty()) }
            } ?: emptyList()
            JsonObject().apply { add("users", Store.byId(users)) }
        }
    }

    /** A page of a space sync: the records changed since "time", with the caller's role on each (a block's as its permissions give it). */
    private fun syncPage(call: Call, records: List<JsonObject>): JsonObject {
        val userId = call.user()
        val since = call.query["time"]?.toLongOrNull() ?: 0L
        val page = call.query["page"]?.toIntOrNull() ?: 1
        val perPage = call.query["perPage"]?.toIntOrNull() ?: 100
        val changed = records.filter { (it.long("updatedAt") ?: 0L) >= since }
        val slice = changed.drop((page - 1).coerceAtLeast(0) * perPage).take(perPage)
        return JsonObject().apply {
            addProperty("more", changed.size > page * perPage)
            addProperty("page", page)
            add("list", JsonObject().apply {
                slice.forEach { record ->
                    add(record.str("uuid"), JsonObject().apply {
                        val id = record.str("uuid")!!
                        addProperty("role", if (Store.get("block", id) != null) ShareRoutes.roleOf(userId, id) else role(userId, record.str("spaceId") ?: id))
                        add("value", record)
                    })
                }
            })
        }
    }

    /** A member of the space edits it; a guest (a view of it, a page shared) reads it; anyone else has no role. */
    fun role(userId: String, spaceId: String?): String = when {
        spaceId == null -> "none"
        AuthRoutes.spacesOf(userId).any { it.str("uuid") == spaceId } -> "editor"
        Store.table("spaceView").values.any { it.str("spaceId") == spaceId && it.str("userId") == userId } -> "reader"
        else -> "none"
    }

    /** Pushes a change to the subscribers of its page and space, but not to the sender's socket (none: to every one). */
    fun notify(table: String, id: String, record: JsonObject?, transaction: JsonObject, sender: String?) {
        val spaceId = record?.str("spaceId") ?: transaction.str("spaceId") ?: return
        val version = record?.long("version") ?: 0L
        val pageId = transaction.str("pageId") ?: if (table == "block") Store.pageOf(id) else null
        if (pageId != null) {
            SpaceServer.push("/pages/$pageId", JsonObject().apply {
                addProperty("type", 0); addProperty("id", id); addProperty("version", version)
                addProperty("pageId", pageId); addProperty("spaceId", spaceId)
            }, sender, table)
        }
        SpaceServer.push("/spaces/$spaceId", JsonObject().apply {
            addProperty("id", id); addProperty("version", version); addProperty("pageId", pageId)
        }, sender, table)
    }
}
