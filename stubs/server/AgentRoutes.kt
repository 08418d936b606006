/*
 * Stand-in for the agent chat's side routes (part of SpaceServer), written from AgentChatApiService,
 * AgentChatRepo and the view model and sheets that read their answers:
 * - the chat's capabilities that these routes give (added to AiRoutes' rag/capabilities): files may
 *   be attached (the kinds and sizes below), a conversation may be shared;
 * - a conversation's attachments: init keeps the file's name, type and size with its conversation
 *   and names the signed address that the app puts its bytes to (served here), complete checks that
 *   they came whole and makes the attachment ready, and the agent's answer reads it (AiRoutes); a
 *   removed attachment is deleted;
 * - cancelling a generation: the run's stream ends where it is (AiRoutes.cancel);
 * - the files an answer makes (AiRoutes, a file that the question asks for): listed with their
 *   conversation, with a signed preview address that serves their text;
 * - saving an answer's files to the page that the app made of the answer: prepare reserves each
 *   file for the page (the same Idempotency-Key, the same reservation), save puts it at the end of
 *   the page as a file block (its bytes in the storage folder of FileRoutes), once the page is there
 *   and the user may write it; a reservation the app releases is dropped;
 * - a conversation's share: its status, and sharing and automatic review switched on and off (the
 *   first share issues the link's token; no reviewer stands in here, so a review is "skipped").
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.util.Base64

object AgentRoutes : Routes {

    private val extensions = listOf("txt", "md", "csv", "json", "pdf", "png", "jpg", "jpeg")
    private const val MAX_FILE_BYTES = 10L * 1024 * 1024

    /** Adds what these routes offer to the chat's capabilities [json]. */
    fun capabilities(json: JsonObject) {
        json.add("attachments", JsonObject().apply {
            addProperty("enabled", true)
            add("extensions", JsonArray().apply { extensions.forEach { add(it) } })
            addProperty("maxFiles", 5)
            addProperty("maxFileBytes", MAX_FILE_BYTES)
            addProperty("maxTotalBytes", 5 * MAX_FILE_BYTES)
        })
        json.add("taskShare", JsonObject().apply { addProperty("enabled", true) })
    }

    override fun register(router: Router) {
        router.post("rag/conversations/{conversationId}/attachments/init") { call ->
            val user = call.user()
            val conversation = call.param("conversationId")
            if (AiRoutes.ownerOf(conversation)?.first != user) throw ApiError(404, "no such conversation")
            val name = call.json.str("filename")?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "missing filename")
            val size = call.json.long("sizeBytes") ?: throw ApiError(400, "missing sizeBytes")
            if (name.substringAfterLast('.', "").lowercase() !in extensions) throw ApiError(400, "ATTACHMENT_TYPE_UNSUPPORTED")
            if (size > MAX_FILE_BYTES) throw ApiError(400, "ATTACHMENT_FILE_SIZE_EXCEEDED")
            val id = Store.newId()
            val signature = Store.newId()
            Store.put("agentAttachment", id, JsonObject().apply {
                addProperty("artifactId", id); addProperty("conversationId", conversation); addProperty("userId", user)
                addProperty("filename", name); addProperty("contentType", call.json.str("contentType")); addProperty("sizeBytes", size)
                addProperty("signature", signature); addProperty("state", "pending")
            })
            JsonObject().apply {
                addProperty("artifactId", id)
                add("upload", JsonObject().apply {
                    addProperty("uploadUrl", "http://${call.headers["host"]}/rag/attachments/$id/content?signature=$signature")
                    add("headers", JsonObject())
                })
            }
        }
        // The signed address of init: the app puts the file's bytes here, with no sign-in of its own.
        router.put("rag/attachments/{artifactId}/content") { call ->
            val attachment = Store.get("agentAttachment", call.param("artifactId"))
            if (attachment == null || attachment.str("signature") != call.query["signature"]) {
                return@put Raw(MockResponse().setResponseCode(403).setBody("bad signature"))
            }
            attachment.addProperty("content", Base64.getEncoder().encodeToString(call.rawBody))
            Raw(MockResponse().setResponseCode(200))
        }
        router.post("rag/attachments/{artifactId}/complete") { call ->
            val attachment = attachmentOf(call)
            val bytes = attachment.str("content")?.let { Base64.getDecoder().decode(it) }
            if (bytes == null || bytes.size.toLong() != attachment.long("sizeBytes")) throw ApiError(409, "the file did not arrive whole")
            attachment.addProperty("state", "ready")
            JsonObject().apply { addProperty("artifactId", attachment.str("artifactId")); addProperty("state", "ready") }
        }
        router.delete("rag/attachments/{artifactId}") { call ->
            Store.table("agentAttachment").remove(attachmentOf(call).str("artifactId"))
            JsonObject().apply { addProperty("deleted", true) }
        }

        router.post("rag/cancel-generation/{id}") { call ->
            JsonObject().apply { addProperty("cancelled", AiRoutes.cancel(call.user(), call.param("id"))) }
        }

        router.get("spaces/{spaceId}/agent-products/{productId}/preview-url") { call ->
            val product = productOf(call)
            JsonObject().apply {
                addProperty("url", "http://${call.headers["host"]}/agent-products/${product.str("id")}/content?signature=${product.str("signature")}")
            }
        }
        // The signed preview address: the product's text, fetched with no sign-in of its own.
        router.get("agent-products/{productId}/content") { call ->
            val product = Store.get("agentProduct", call.param("productId"))
            if (product == null || product.str("signature") != call.query["signature"]) {
                return@get Raw(MockResponse().setResponseCode(403).setBody("bad signature"))
            }
            Raw(MockResponse().setHeader("Content-Type", "${product.str("mimeType")}; charset=utf-8").setBody(product.str("content").orEmpty()))
        }

        router.post("rag/spaces/{spaceId}/agent-resources/{resourceId}/save/prepare") { call ->
            JsonObject().apply { add("reservation", reservation(call).let { saveOf(it) }) }
        }
        router.post("rag/spaces/{spaceId}/agent-resources/{resourceId}/save") { call -> save(call) }
        router.delete("rag/spaces/{spaceId}/agent-resource-save-reservations/{saveId}") { call ->
            val user = call.user()
            val saves = Store.table("agentSave")
            val save = saves[call.param("saveId")]?.takeIf { it.str("userId") == user } ?: throw ApiError(404, "no such reservation")
            if (save.str("state") == "reserved") saves.remove(save.str("id"))
            JsonObject().apply { addProperty("released", save.str("state") == "reserved") }
        }

        router.get("rag/conversation/{conversationId}/share") { call -> shareOf(call) }
        router.put("rag/conversation/{conversationId}/share") { call ->
            val share = shareOf(call)
            val enabled = call.json.get("enabled")?.asBoolean ?: !share.get("enabled").asBoolean
            val autoReview = call.json.get("autoReview")?.asBoolean ?: share.get("autoReview").asBoolean
            share.addProperty("enabled", enabled)
            share.addProperty("autoReview", autoReview)
            if (enabled && share.str("shareToken") == null) share.addProperty("shareToken", Store.newId().replace("-", ""))
            // There is no reviewer here: a review that is asked for is skipped.
            share.addProperty("reviewStatus", if (enabled && autoReview) "skipped" else null)
            share
        }
    }

    /** The name and the text of attachment [artifactId] of [conversationId], ready to read. */
    fun attachment(conversationId: String, artifactId: String): Pair<String, String> {
        val attachment = Store.get("agentAttachment", artifactId)
            ?.takeIf { it.str("conversationId") == conversationId && it.str("state") == "ready" }
            ?: throw ApiError(400, "no such attachment")
        return attachment.str("filename").orEmpty() to String(Base64.getDecoder().decode(attachment.str("content")))
    }

    /** Keeps the file [name] that an answer of [conversationId] wrote, holding [text]; gives its id. */
    fun newProduct(user: String, spaceId: String, conversationId: String, name: String, text: String): String {
        val id = Store.newId()
        Store.put("agentProduct", id, JsonObject().apply {
            addProperty("id", id); addProperty("spaceId", spaceId); addProperty("conversationId", conversationId)
            addProperty("userId", user); addProperty("fileName", name); addProperty("state", "ready")
            addProperty("mimeType", if (name.endsWith(".md")) "text/markdown" else if (name.endsWith(".csv")) "text/csv" else "text/plain")
            addProperty("sizeBytes", text.toByteArray().size); addProperty("content", text); addProperty("signature", Store.newId())
        })
        return id
    }

    /** The products of [spaceId] (of its conversation [conversationId] when one is named), as the app lists them. */
    fun products(spaceId: String, conversationId: String?): JsonArray = JsonArray().apply {
        Store.table("agentProduct").values
            .filter { it.str("spaceId") == spaceId && (conversationId == null || it.str("conversationId") == conversationId) }
            .forEach { p -> add(JsonObject().apply { listOf("id", "fileName", "state", "mimeType", "sizeBytes").forEach { add(it, p.get(it)) } }) }
    }

    private fun attachmentOf(call: Call): JsonObject {
        val user = call.user()
        return Store.get("agentAttachment", call.param("artifactId"))?.takeIf { it.str("userId") == user }
            ?: throw ApiError(404, "no such attachment")
    }

    /** The product of the path, one of the signed-in user's space. */
    private fun productOf(call: Call): JsonObject {
        val user = call.user()
        val spaceId = call.param("spaceId")
        if (AuthRoutes.spacesOf(user).none { it.str("uuid") == spaceId }) throw ApiError(403, "not a member")
        return Store.get("agentProduct", call.params["resourceId"] ?: call.param("productId"))
            ?.takeIf { it.str("spaceId") == spaceId && it.str("state") == "ready" } ?: throw ApiError(404, "no such product")
    }

    /** The reservation of the request's Idempotency-Key: the one made before, else a new one for the page in the body. */
    private fun reservation(call: Call): JsonObject {
        val product = productOf(call)
        val key = call.headers["idempotency-key"] ?: throw ApiError(400, "missing Idempotency-Key")
        val pageId = call.json.str("pageId") ?: throw ApiError(400, "missing pageId")
        Store.table("agentSave").values.firstOrNull { it.str("key") == key && it.str("userId") == call.user() }?.let { return it }
        val id = Store.newId()
        return Store.put("agentSave", id, JsonObject().apply {
            addProperty("id", id); addProperty("key", key); addProperty("userId", call.user()); addProperty("spaceId", product.str("spaceId"))
            addProperty("resourceId", product.str("id")); addProperty("pageId", pageId); addProperty("state", "reserved")
        })
    }

    private fun saveOf(save: JsonObject) = JsonObject().apply { listOf("id", "pageId", "state").forEach { add(it, save.get(it)) } }

    /** Puts the reserved product at the end of its page as a file block (once), the page being there. */
    private fun save(call: Call): JsonObject {
        val user = call.user()
        val save = reservation(call)
        val pageId = save.str("pageId")!!
        if (save.str("state") != "ready") {
            val page = Store.get("block", pageId) ?: throw ApiError(409, "AGENT_RESOURCE_TARGET_PAGE_NOT_READY")
            if (page.str("spaceId") != save.str("spaceId") || ShareRoutes.roleOf(user, pageId) !in setOf("writer", "editor")) throw ApiError(1403, "no permission")
            val product = Store.get("agentProduct", save.str("resourceId")!!)!!
            val name = product.str("fileName")!!
            val ossName = FileRoutes.keep("agent", "${Store.newId()}_$name", product.str("mimeType"), name, user) { it.writeText(product.str("content").orEmpty()) }
            val id = Store.newId()
            Store.apply(JsonObject().apply {
                addProperty("id", id); addProperty("table", "block"); add("path", JsonArray()); addProperty("command", "set")
                add("args", JsonObject().apply {
                    addProperty("uuid", id); addProperty("type", 11); addProperty("spaceId", page.str("spaceId")); addProperty("parentId", pageId)
                    addProperty("status", 1); addProperty("createdBy", user); addProperty("createdAt", System.currentTimeMillis())
                    add("data", JsonObject().apply {
                        add("segments", JsonArray().apply { add(JsonObject().apply { addProperty("type", "0"); addProperty("text", name) }) })
                        addProperty("display", "file"); addProperty("ossName", ossName)
                        addProperty("extName", name.substringAfterLast('.')); addProperty("size", product.long("sizeBytes"))
                    })
                })
            }, user)
            Store.apply(JsonObject().apply {
                addProperty("id", pageId); addProperty("table", "block"); add("path", JsonArray().apply { add("subNodes") })
                addProperty("command", "listAfter"); add("args", JsonObject().apply { addProperty("uuid", id) })
            }, user)
            save.addProperty("state", "ready")
        }
        return JsonObject().apply { add("save", saveOf(save)) }
    }

    /** The share record of the path's conversation, the signed-in user's own. */
    private fun shareOf(call: Call): JsonObject {
        val id = call.param("conversationId")
        if (AiRoutes.ownerOf(id)?.first != call.user()) throw ApiError(404, "no such conversation")
        return Store.table("agentShare").getOrPut(id) {
            JsonObject().apply { addProperty("enabled", false); addProperty("autoReview", false) }
        }
    }
}
