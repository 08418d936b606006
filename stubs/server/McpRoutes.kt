/*
 * Stand-in for the app's MCP connector endpoints (part of SpaceServer), written from the agent chat's
 * AgentChatApiService (ai/mcp/...), AgentChatRepo, AgentCustomMcpValidator's payload and the models
 * it reads (AgentConnector, AgentConnection): the connector catalog is the one that the operator put
 * in the "mcp" record of the config table ("catalog": entries with id, name, description and
 * configured; "custom": whether users may add MCP servers of their own), none when there is none. A
 * custom MCP server that a user adds (a name, an https URL, a bearer token or headers) is kept as
 * the user's connection, listed, changed and deleted: one with a token or headers is active, one that
 * asks for OAuth is pending, one with neither waits for credentials (disconnected). MCP servers are
 * outside hosts and are not contacted: authorizing a connector or a custom server (OAuth at that
 * host) answers an error, as a host that can't be reached does.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.net.URI

object McpRoutes : Routes {
    override fun register(router: Router) {
        router.get("ai/mcp/catalog") { call ->
            call.user()
            JsonObject().apply {
                add("catalog", JsonArray().apply {
                    catalog().forEach { entry ->
                        add(JsonObject().apply {
                            listOf("id", "name", "description").forEach { addProperty(it, entry.str(it)) }
                            addProperty("configured", entry.get("configured")?.asBoolean == true)
                        })
                    }
                })
            }
        }
        router.get("ai/mcp/custom/capabilities") { call ->
            call.user()
            JsonObject().apply { addProperty("enabled", customEnabled()) }
        }
        router.get("ai/mcp/connections") { call ->
            val user = call.user()
            JsonObject().apply {
                add("connections", JsonArray().apply {
                    Store.table("mcpConnection").values.filter { it.str("userId") == user }.forEach { add(shown(it)) }
                })
            }
        }
        router.post("ai/mcp/custom/connections") { call ->
            val user = call.user()
            if (!customEnabled()) throw ApiError(403, "custom MCP servers are off")
            val body = call.json
            val url = body.str("url") ?: throw ApiError(400, "missing url")
            val id = Store.newId()
            val connection = JsonObject().apply { addProperty("id", id); addProperty("userId", user) }
            shown(Store.put("mcpConnection", id, change(connection, body.apply { if (str("name").isNullOrBlank()) addProperty("name", origin(url)) })))
        }
        router.put("ai/mcp/custom/connections/{connectionId}") { call ->
            shown(change(own(call), call.json))
        }
        router.delete("ai/mcp/connections/{connectionId}") { call ->
            Store.table("mcpConnection").remove(own(call).str("id"))
            true
        }
        router.post("ai/mcp/connections/{connectionId}/authorize") { call ->
            call.user()
            val entry = catalog().firstOrNull { it.str("id") == call.param("connectionId") } ?: throw ApiError(404, "no such connector")
            throw ApiError(502, "can't reach the authorization host of ${entry.str("name")}")
        }
        router.post("ai/mcp/custom/connections/{connectionId}/authorize") { call ->
            throw ApiError(502, "can't reach ${own(call).str("serverOrigin")}")
        }
    }

    private fun config(): JsonObject? = Store.get("config", "mcp")

    private fun catalog(): List<JsonObject> = (config()?.get("catalog") as? JsonArray)?.mapNotNull { it as? JsonObject } ?: emptyList()

    private fun customEnabled(): Boolean = config()?.get("custom")?.asBoolean == true

    /** The signed-in user's connection of the path. */
    private fun own(call: Call): JsonObject {
        val user = call.user()
        return Store.get("mcpConnection", call.param("connectionId"))?.takeIf { it.str("userId") == user }
            ?: throw ApiError(404, "no such connection")
    }

    /** The scheme and host of an https URL (the server's origin), or the app's 400. */
    private fun origin(url: String): String {
        val uri = runCatching { URI(url) }.getOrNull()
        if (uri?.scheme?.equals("https", true) != true || uri.host.isNullOrEmpty()) throw ApiError(400, "not an https URL: $url")
        return "https://" + uri.host + (if (uri.port > 0) ":${uri.port}" else "")
    }

    /** Applies a custom server's payload (what it names, the rest kept) and works out its state. */
    private fun change(connection: JsonObject, body: JsonObject): JsonObject {
        body.str("name")?.takeIf { it.isNotBlank() }?.let { connection.addProperty("name", it) }
        body.str("url")?.let { connection.addProperty("serverOrigin", origin(it)); connection.addProperty("url", it) }
        body.str("bearerToken")?.let { connection.addProperty("bearerToken", it) }
        body.str("authType")?.let { connection.addProperty("authType", it) }
        (body.get("headers") as? JsonObject)?.let { connection.add("headers", it) }
        val credentials = connection.str("bearerToken") != null || (connection.get("headers") as? JsonObject)?.size()?.let { it > 0 } == true
        connection.addProperty("state", when {
            connection.str("authType") == "oauth" -> "pending"
            credentials -> "active"
            else -> "disconnected"
        })
        connection.addProperty("enabled", true)
        return connection
    }

    /** A connection as AgentConnection reads it (the token and headers stay here). */
    private fun shown(connection: JsonObject) = JsonObject().apply {
        listOf("id", "name", "state", "authType", "serverOrigin").forEach { addProperty(it, connection.str(it)) }
        addProperty("toolkit", "custom")
        addProperty("provider", "custom")
        addProperty("enabled", connection.get("enabled")?.asBoolean == true)
    }
}
