package com.next.space.cflow.editor.ui.aiagent.api

import com.next.space.cflow.arch.http.BaseCookieJar
import com.next.space.cflow.arch.http.BaseHttpExceptionInterceptor
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.HostConfig
import com.next.space.cflow.arch.http.SpaseDns
import com.zenrorel.arch.http.OkHttpClientBuilder
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Server-sent-events client of the agent chat: posts a JSON body to an agent stream endpoint and
 * hands every `data:` frame, parsed as JSON, to the caller. Uses the same cookie jar, DNS, header
 * and error interceptors as the app's other streaming requests (AiViewModel), with no read timeout
 * so a long run is not cut off while the server is quiet.
 */
class AgentSseClient {

    private val client: OkHttpClient by lazy {
        OkHttpClientBuilder()
            .cookieJar(BaseCookieJar())
            .dns(SpaseDns())
            .addInterceptor(BaseHttpHeaderInterceptor())
            .addInterceptor(BaseHttpExceptionInterceptor())
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build()
    }

    /** The call streaming right now; replaced by every [stream] and cancelled by [disconnect]. */
    @Volatile
    private var call: Call? = null

    /** Stream of an asked question (the payload of AgentRequestBuilder.retrieval). */
    val retrievalUrl: String get() = url("rag/retrieval")

    /** Stream that continues a run after the user answered its questionnaire. */
    val answerUrl: String get() = url("rag/answer")

    private fun url(path: String): String = HostConfig.baseApiURL.trimEnd('/') + "/" + path

    /**
     * Posts [body] to [url] and calls [onEvent] for every JSON data frame until the server closes the
     * stream. Frames that are not JSON objects (e.g. `[DONE]`) are skipped. An `error` event or a
     * failed response throws; cancelling the coroutine cancels the call. [requestKey] is sent as
     * the `Idempotency-Key` header so a retried send is not run twice by the server.
     */
    suspend fun stream(url: String, body: String, requestKey: String?, onEvent: (JSONObject) -> Unit) {
        val request = Request.Builder()
            .url(url)
            .header("Accept", "text/event-stream")
            .apply { if (requestKey != null) header("Idempotency-Key", requestKey) }
            .post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        val newCall = client.newCall(request)
        call = newCall
        // Events are handed over on the caller's dispatcher; the socket is read on IO.
        val caller = currentCoroutineContext()[ContinuationInterceptor] ?: Dispatchers.Main
        // Cancelling the collecting coroutine cancels the call, which unblocks the read below.
        @OptIn(InternalCoroutinesApi::class)
        val cancelHandle = currentCoroutineContext()[Job]?.invokeOnCompletion(onCancelling = true) { newCall.cancel() }
        try { withContext(Dispatchers.IO) {
            newCall.execute().use { response ->
                if (!response.isSuccessful) throw AgentApiException(response.code, response.message)
                val source = response.body?.source() ?: return@withContext
                var eventType: String? = null
                val data = StringBuilder()
                while (!newCall.isCanceled()) {
                    val line = source.readUtf8Line() ?: break
                    when {
                        line.isEmpty() -> {
                            // A blank line ends the event: dispatch what the data lines gathered.
                            dispatch(caller, eventType, data.toString(), onEvent)
                            eventType = null
                            data.setLength(0)
                        }
                        line.startsWith(":") -> Unit
                        line.startsWith("event:") -> eventType = line.substringAfter(":").trim()
                        line.startsWith("data:") -> {
                            if (data.isNotEmpty()) data.append('\n')
                            data.append(line.substringAfter(":").trimStart())
                        }
                    }
                }
                // The last event may end without a trailing blank line.
                if (!newCall.isCanceled()) dispatch(caller, eventType, data.toString(), onEvent)
            }
        } } catch (error: IOException) {
            // A call cancelled by disconnect ends the stream quietly; any other failure is reported.
            if (!newCall.isCanceled()) throw error
        } finally {
            cancelHandle?.dispose()
            if (call === newCall) call = null
        }
    }

    private suspend fun dispatch(
        caller: CoroutineContext,
        eventType: String?,
        data: String,
        onEvent: (JSONObject) -> Unit,
    ) {
        if (data.isEmpty()) return
        if (eventType == "error") throw AgentApiException(0, data)
        val json = runCatching { JSONObject(data) }.getOrNull() ?: return
        withContext(caller) { onEvent(json) }
    }

    /** Stops the stream in flight, if any; its [stream] call ends without further events. */
    fun disconnect() {
        call?.cancel()
        call = null
    }
}
