/*
 * Fetches an image URL into memory and returns its bytes. The blocking OkHttp call runs on the IO
 * dispatcher, and the body streams through AgentPreviewPolicy.copy, which is given a cancellation
 * check.
 */
package com.next.space.cflow.editor.ui.aiagent.api

import com.next.space.cflow.editor.ui.aiagent.model.AgentInlineImages
import com.next.space.cflow.editor.ui.aiagent.model.AgentPreviewPolicy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

object AgentImageBytes {
    /**
     * Seconds: 15 to connect, 30 per read, 45 per call; redirects that switch between HTTP and
     * HTTPS are not followed.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .callTimeout(45, TimeUnit.SECONDS)
        .followSslRedirects(false)
        .build()

    suspend fun read(url: String): ByteArray = withContext(Dispatchers.IO) {
        // URLs for which external returns null fail with IllegalArgumentException before any
        // request is made.
        require(AgentInlineImages.external(url) != null)
        val context = coroutineContext
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            check(response.isSuccessful)
            val body = checkNotNull(response.body)
            body.byteStream().use { input ->
                ByteArrayOutputStream().use { output ->
                    // Uses the policy's default size limit; aborts when the coroutine is cancelled.
                    AgentPreviewPolicy.copy(input, output, body.contentLength()) {
                        // Throws CancellationException once the job is cancelled, which stops the
                        // copy; use then closes both streams.
                        context.ensureActive()
                    }
                    output.toByteArray()
                }
            }
        }
    }
}
