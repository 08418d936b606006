package com.next.space.cflow.editor.ui.aiagent.api

import kotlinx.coroutines.CoroutineScope
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Performs one PUT of the attachment bytes to a signed upload URL, run as a suspend lambda.
 */
internal class AgentChatRepoSignedUploadPut(
    private val uploadUrl: String,
    private val bytes: ByteArray,
    private val contentType: String,
    private val headers: JSONObject?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val builder = Request.Builder()
            .url(uploadUrl)
            .put(bytes.toRequestBody(contentType.toMediaType()))
        // Credential headers are never forwarded to the signed upload URL.
        headers?.keys()?.forEach { name ->
            val value = headers.opt(name)?.toString() ?: return@forEach
            // Header names are matched case-insensitively, so any casing of these two names is
            // dropped.
            if (name.equals("authorization", ignoreCase = true) || name.equals("cookie", ignoreCase = true)) return@forEach
            builder.header(name, value)
        }
        AgentChatRepo.uploadClient.newCall(builder.build()).execute().use { response ->
            if (!response.isSuccessful) {
                // Any non-2xx status becomes an AgentApiException carrying the HTTP code.
                throw AgentApiException(response.code, "attachment upload failed")
            }
        }
    }
}
