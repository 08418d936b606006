/*
 * Stand-in for the app's own server: the records it keeps for the run (part of SpaceServer). Every
 * record is a JSON object in a table ("block", "space", "collection_view", "discussion", ...) by its
 * id, as the app's transactions name them; users, tokens and sign-in codes beside them. The routes
 * touch it only inside SpaceServer's lock on Store.
 */
package server

import com.google.gson.JsonObject
import java.util.UUID

object Store {
    /** table -> id -> record */
    val tables = HashMap<String, LinkedHashMap<String, JsonObject>>()

    /** token -> user id */
    val tokens = HashMap<String, String>()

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
}
