/*
 * Stand-in for the app's own server: the records it keeps for the run (part of SpaceServer). Every
 * record is a JSON object in a table by its id, the tables named as the app's ServerTable names them
 * ("block", "space", "spaceView", "collectionView", "discussion", "comment", "user"); users'
 * passwords, tokens and sign-in codes beside them. Operations are applied as the app's OperationDTO
 * and Command define them. The routes touch it only inside SpaceServer's lock on Store.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.UUID

object Store {
    /** table -> id -> record */
    val tables = HashMap<String, LinkedHashMap<String, JsonObject>>()

    /** token -> user id */
    val tokens = HashMap<String, String>()

    /** account (phone or email) -> the last code sent to it */
    val codes = HashMap<String, String>()

    /** user id -> the password (as the app sends it: salted and hashed) */
    val passwords = HashMap<String, String>()

    /** The block types that the app counts as pages (isPageType: page, folder, databases, mind maps). */
    val pageTypes = setOf(1L, 2L, 18L, 19L, 32L, 33L)

    fun table(name: String): LinkedHashMap<String, JsonObject> = tables.getOrPut(name) { LinkedHashMap() }

    fun get(table: String, id: String): JsonObject? = tables[table]?.get(id)

    fun put(table: String, id: String, record: JsonObject): JsonObject {
        table(table)[id] = record
        return record
    }

    fun newId(): String = UUID.randomUUID().toString()

    fun userIdOfToken(token: String?): String? = token?.let { tokens[it] }

    /** A new token for the user, which later calls carry. */
    fun signIn(userId: String): String = newId().replace("-", "").also { tokens[it] = userId }

    /** The user whose phone or email is [account]. */
    fun userByAccount(account: String): JsonObject? =
        table("user").values.firstOrNull { it.str("phone") == account || it.str("email") == account }

    /** A new sign-in code for the account, printed in the server's output. */
    fun newCode(account: String): String {
        val code = (100000 + java.util.Random().nextInt(900000)).toString()
        codes[account] = code
        SpaceServer.log("code for $account: $code")
        return code
    }

    /** A block or space record, whichever table holds the id. */
    fun block(id: String): JsonObject? = get("block", id) ?: get("space", id)

    /**
     * Applies one operation ({"id","table","path","command","args"}) as the app's OperationCommander
     * does, bumps the record's version and stamps who changed it; gives the record (null once removed).
     */
    fun apply(op: JsonObject, userId: String?): JsonObject? {
        val table = op.str("table") ?: throw ApiError(400, "operation without table")
        val id = op.str("id") ?: throw ApiError(400, "operation without id")
        val path = (op.get("path") as? JsonArray)?.map { it.asString } ?: emptyList()
        val args = op.get("args") ?: JsonNull.INSTANCE
        val command = op.str("command") ?: "set"
        var record = get(table, id)
        if (command == "set" && path.isEmpty()) {
            record = (args as? JsonObject)?.deepCopy() ?: throw ApiError(400, "set of $table $id needs an object")
        } else if (command == "remove" && path.isEmpty()) {
            table(table).remove(id)
            return null
        } else {
            record = record ?: JsonObject().apply { addProperty("uuid", id) }
            val permissionsHolder = record
            val parent = path.dropLast(1).fold(record) { obj, key ->
                (obj.get(key) as? JsonObject) ?: JsonObject().also { obj.add(key, it) }
            }
            val key = path.lastOrNull()
            when (command) {
                "set" -> parent.add(key, args.deepCopy())
                "update" -> {
                    val target = if (key == null) parent else parent.get(key) as? JsonObject
                    if (args is JsonObject && target != null) args.entrySet().forEach { target.add(it.key, it.value.deepCopy()) }
                    else if (key != null) parent.add(key, args.deepCopy())
                }
                "listAfter", "listBefore", "listRemove" -> {
                    val list = (parent.get(key ?: "subNodes") as? JsonArray)?.map { it.asString }?.toMutableList() ?: mutableListOf()
                    val uuid = (args as JsonObject).str("uuid") ?: throw ApiError(400, "$command without uuid")
                    list.remove(uuid)
                    when (command) {
                        "listAfter" -> list.indexOf(args.str("after")).let { if (it >= 0) list.add(it + 1, uuid) else list.add(uuid) }
                        "listBefore" -> list.indexOf(args.str("before")).let { if (it >= 0) list.add(it, uuid) else list.add(0, uuid) }
                    }
                    parent.add(key ?: "subNodes", JsonArray().apply { list.forEach { add(it) } })
                }
                "remove" -> parent.remove(key)
                "setPermission", "removePermission" -> {
                    val permission = args as JsonObject
                    val list = (permissionsHolder.get("permissions") as? JsonArray)?.map { it.asJsonObject }?.toMutableList() ?: mutableListOf()
                    val same = { p: JsonObject ->
                        p.str("type") == permission.str("type") && when (permission.str("type")) {
                            "group" -> p.str("groupId") == permission.str("groupId")
                            "user" -> p.str("userId") == permission.str("userId")
                            else -> true
                        }
                    }
                    val index = list.indexOfFirst(same)
                    if (command == "removePermission") list.removeAll(same)
                    else if (permission.str("role") == "none") { if (index >= 0) list.removeAt(index) }
                    else if (index >= 0) list[index] = permission else list.add(permission)
                    permissionsHolder.add("permissions", JsonArray().apply { list.forEach { add(it) } })
                }
                else -> throw ApiError(400, "unknown command $command")
            }
        }
        record.addProperty("version", (record.get("version")?.takeIf { it.isJsonPrimitive }?.asLong ?: 0L) + 1)
        if (table != "user") {
            record.addProperty("updatedAt", System.currentTimeMillis())
            userId?.let { record.addProperty("updatedBy", it) }
        }
        return put(table, id, record)
    }

    /** The page a block is on: the block itself when it is a page, else its nearest page ancestor. */
    fun pageOf(blockId: String): String? {
        var id: String? = blockId
        var steps = 0
        while (id != null && steps++ < 100) {
            val block = get("block", id) ?: return null
            if (block.long("type") in pageTypes) return id
            id = block.str("parentId")
        }
        return null
    }

    /**
     * The records of a page: the page and its blocks down the subNodes, child pages included but
     * not their content.
     */
    fun pageTree(pageId: String): List<JsonObject> {
        val out = ArrayList<JsonObject>()
        fun walk(id: String, top: Boolean) {
            val block = block(id) ?: return
            out += block
            if (!top && block.long("type") in pageTypes) return
            (block.get("subNodes") as? JsonArray)?.forEach { walk(it.asString, false) }
        }
        walk(pageId, true)
        return out
    }

    /** The records of a space that the app's sync reads: every block of the space. */
    fun blocksOfSpace(spaceId: String): List<JsonObject> = table("block").values.filter { it.str("spaceId") == spaceId }

    /** A record map by id, as the app's record maps hold them. */
    fun byId(records: Collection<JsonObject>): JsonObject =
        JsonObject().apply { records.forEach { add(it.str("uuid") ?: return@forEach, it) } }
}

fun JsonObject.str(key: String): String? = get(key)?.takeIf { it is JsonPrimitive }?.asString

fun JsonObject.long(key: String): Long? = get(key)?.takeIf { it is JsonPrimitive }?.let { runCatching { it.asLong }.getOrNull() }

fun jsonArray(vararg values: String): JsonArray = JsonArray().apply { values.forEach { add(it) } }

fun JsonElement?.strings(): List<String> = (this as? JsonArray)?.map { it.asString } ?: emptyList()
