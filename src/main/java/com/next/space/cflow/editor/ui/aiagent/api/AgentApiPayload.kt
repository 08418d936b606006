/*
 * Turns Retrofit responses from the agent API into payloads, throwing AgentApiException for HTTP
 * failures or for envelopes whose numeric code is neither 0 nor 200. After unwrapping,
 * objectValue, list, run and checkedRun read the payload as org.json objects. On failure, error
 * bodies and envelopes are searched for one of a fixed set of public codes, including nested
 * objects.
 */
package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response

object AgentApiPayload {
    fun response(response: Response<JsonElement>): JsonElement? {
        if (!response.isSuccessful) {
            val errorBody = response.errorBody()
            val errorCode = errorBody?.use { body ->
                runCatching {
                    val source = body.source()
                    // Error bodies larger than 64 KiB are not parsed.
                    if (source.request(65_537L)) {
                        null
                    } else {
                        publicCode(JsonParser.parseString(source.readUtf8()))
                    }
                }.getOrNull()
            }
            throw AgentApiException(
                code = response.code(),
                message = "Agent request failed (${response.code()})",
                publicCode = errorCode
            )
        }
        // Successful HTTP replies still go through unwrap, so an envelope error code also throws.
        return unwrap(response.body())
    }

    fun unwrap(raw: JsonElement?): JsonElement? {
        // Null, arrays and primitives are returned unchanged.
        val wrapper = raw?.takeIf(JsonElement::isJsonObject)?.asJsonObject ?: return raw
        val code = wrapper.get("code")?.takeIf {
            it.isJsonPrimitive && it.asJsonPrimitive.isNumber
        }?.asBigDecimal?.intValueExact() ?: return raw
        if (code != 0 && code != 200) {
            throw AgentApiException(
                code = code,
                message = "Agent request failed ($code)",
                publicCode = publicCode(wrapper)
            )
        }
        // For example, {"code":0,"data":{"a":1}} yields {"a":1}, while {"code":200} with no data
        // key yields the whole object.
        return if (wrapper.has("data")) wrapper["data"] else raw
    }

    private fun publicCode(raw: JsonElement?): String? {
        val wrapper = raw?.takeIf(JsonElement::isJsonObject)?.asJsonObject ?: return null
        return readPublicCode(
            codes = setOf(
                "ATTACHMENT_TYPE_UNSUPPORTED",
                "ATTACHMENT_MEDIA_UNSUPPORTED",
                "ATTACHMENT_FILE_SIZE_EXCEEDED",
                "ATTACHMENT_COUNT_EXCEEDED",
                "ATTACHMENT_DISABLED",
                "CUSTOM_MCP_OAUTH_REGISTRATION_DENIED",
                "CUSTOM_MCP_AUTHORIZATION_FAILED",
                "CUSTOM_MCP_RECONNECT_REQUIRED",
                "CUSTOM_MCP_CONNECTION_UNAVAILABLE",
                "BUILTIN_MCP_NOT_CONFIGURED",
                "SPACE_CAPACITY_EXCEEDED",
                "AGENT_RESOURCE_TARGET_PAGE_NOT_READY",
                "AGENT_RESOURCE_SAVE_IN_PROGRESS",
                "AGENT_RESOURCE_SOURCE_CHANGED"
            ),
            raw = wrapper,
            depth = 0
        )
    }

    private fun readPublicCode(codes: Set<String>, raw: JsonObject, depth: Int): String? {
        // Keys are tried in the order code, msg, message. For example, "SPACE_CAPACITY_EXCEEDED |
        // quota" is cut at the bar and trimmed, then matched exactly.
        listOf("code", "msg", "message").firstNotNullOfOrNull { key ->
            raw[key]
                ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }
                ?.asString
                ?.substringBefore('|')
                ?.trim()
                ?.takeIf(codes::contains)
        }?.let { return it }
        // The root is depth 0, so objects up to three levels below it are checked.
        if (depth >= 3) return null
        // The message object is searched before data. Data is tried only if message yields
        // nothing.
        return listOf("message", "data").firstNotNullOfOrNull { key ->
            raw[key]
                ?.takeIf(JsonElement::isJsonObject)
                ?.asJsonObject
                ?.let { readPublicCode(codes, it, depth + 1) }
        }
    }

    fun objectValue(value: JsonElement?): JSONObject? =
        value?.takeIf(JsonElement::isJsonObject)?.toString()?.let(::JSONObject)

    fun list(value: JsonElement?, vararg keys: String): JSONArray? {
        // A top-level array is returned directly. Otherwise the first listed key holding an array
        // wins.
        if (value?.isJsonArray == true) return JSONArray(value.toString())
        val wrapper = objectValue(value) ?: return null
        return keys.firstNotNullOfOrNull { key -> wrapper.optJSONArray(key) }
    }

    fun checkedRun(value: JsonElement?): JSONObject? {
        val wrapper = objectValue(value) ?: throw AgentApiException(-1, "Invalid run snapshot")
        val hasNullRun = wrapper.has("run") && wrapper.isNull("run")
        val hasSessionOnly = !wrapper.has("run") && wrapper.has("sessionId")
        // Null is returned only for an explicit null run, or for a sessionId with no run key. Any
        // other shape must be a valid snapshot or it throws.
        if (!hasNullRun && !hasSessionOnly) {
            val snapshot = run(value) ?: throw AgentApiException(-1, "Invalid run snapshot")
            // For example, {"run":{"status":"running","runId":"r1"}} passes, but a status with no
            // id, runId or chatId fails.
            if (
                snapshot.optString("status").isNotBlank() &&
                (
                    snapshot.optString("id").isNotBlank() ||
                        snapshot.optString("runId").isNotBlank() ||
                        snapshot.optString("chatId").isNotBlank()
                    )
            ) {
                return snapshot
            }
            throw AgentApiException(-1, "Invalid run snapshot")
        }
        return null
    }

    fun run(value: JsonElement?): JSONObject? {
        val wrapper = objectValue(value) ?: return null
        return when {
            // If run is present but is not an object, this yields null rather than falling back to
            // a top-level status.
            wrapper.has("run") -> wrapper.optJSONObject("run")
            wrapper.has("status") -> wrapper
            else -> null
        }
    }
}
