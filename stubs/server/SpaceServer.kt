/*
 * Stand-in for the app's own API server, which can't be had here: a small server on this machine,
 * written from the app's callers and DTOs alone. It keeps its records for the run (Store), answers
 * only the endpoints that the app's jobs call, in the app's envelope ({"code":200,"message":..,
 * "data":..}), and pushes changes over the live socket ("ws" under the API base URL). Sign-in,
 * payment and the AI model are plain stand-ins: codes are printed, no order is ever paid, AI
 * answers are made from the question.
 *
 * Start it with SpaceServer.start(port) (0 picks a free port) or from its main (README), then point
 * the app at it with -Dcflow.apiHost=http://127.0.0.1:PORT (and cflow.h5Host, cflow.cdnHost).
 */
package server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/** An answer in the app's error form: the envelope with this code and message. */
class ApiError(val code: Int, message: String) : RuntimeException(message)

/** One request as the routes see it. */
class Call(
    val method: String,
    val path: String,
    val params: Map<String, String>,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val rawBody: ByteArray,
) {
    /** The signed-in user's id, from the token that the app sends as "Authorization: Bearer ..". */
    val userId: String? by lazy { Store.userIdOfToken(headers["authorization"]?.removePrefix("Bearer ")?.trim()) }

    val body: JsonElement by lazy {
        if (rawBody.isEmpty()) JsonNull.INSTANCE else runCatching { JsonParser.parseString(String(rawBody)) }.getOrElse { JsonNull.INSTANCE }
    }

    val json: JsonObject get() = body as? JsonObject ?: JsonObject()

    fun param(name: String): String = params[name] ?: throw ApiError(400, "missing $name")

    /** The signed-in user, or the app's 401 answer. */
    fun user(): String = userId ?: throw Unauthorized()
}

class Unauthorized : RuntimeException("unauthorized")

/** A raw answer that is not the envelope (files, streams, redirects). */
class Raw(val response: MockResponse)

/** An answer worked out after the records' lock is let go: a route that waits on a page (LinkInfoRoutes), which may be served here. */
class Later(val work: () -> Any?)

/** A group of endpoints; each part of the server registers its own. */
interface Routes {
    fun register(router: Router)
}

class Router {
    private class Route(val method: String, val parts: List<String>, val handler: (Call) -> Any?)

    private val routes = CopyOnWriteArrayList<Route>()

    fun add(method: String, pattern: String, handler: (Call) -> Any?) {
        routes += Route(method, pattern.trim('/').split('/'), handler)
    }

    fun get(pattern: String, handler: (Call) -> Any?) = add("GET", pattern, handler)
    fun post(pattern: String, handler: (Call) -> Any?) = add("POST", pattern, handler)
    fun put(pattern: String, handler: (Call) -> Any?) = add("PUT", pattern, handler)
    fun patch(pattern: String, handler: (Call) -> Any?) = add("PATCH", pattern, handler)
    fun delete(pattern: String, handler: (Call) -> Any?) = add("DELETE", pattern, handler)

    /**
     * The route and the path parameters of a request; literal segments win over parameters. A last
     * part "{name...}" takes the rest of the path (its segments joined by "/").
     */
    fun match(method: String, segments: List<String>): Pair<(Call) -> Any?, Map<String, String>>? {
        return routes.asSequence()
            .filter { route ->
                route.method == method && (route.parts.size == segments.size ||
                    route.parts.last().endsWith("...}") && segments.size >= route.parts.size)
            }
            .mapNotNull { route ->
                val params = HashMap<String, String>()
                for ((i, part) in route.parts.withIndex()) {
                    if (part.endsWith("...}")) params[part.substring(1, part.length - 4)] = segments.drop(i).joinToString("/")
                    else if (part.startsWith("{") && part.endsWith("}")) params[part.substring(1, part.length - 1)] = segments[i]
                    else if (part != segments[i]) return@mapNotNull null
                }
                Triple(route, params, route.parts.count { it.startsWith("{") })
            }
            .minByOrNull { it.third }
            ?.let { it.first.handler to it.second }
    }
}

object SpaceServer {
    val gson: Gson = GsonBuilder().serializeNulls().create()

    /** Every part of the server: a part adds its Routes object here. */
    private val parts: List<Routes> = listOf(
        AuthRoutes,
        RecordRoutes,
        ConfigRoutes,
        FileRoutes,
        PagesRoutes,
        AccountRoutes,
        ShareRoutes,
        AiRoutes,
        ActivityRoutes,
        DocsPreviewRoutes,
        CoverRoutes,
        LinkInfoRoutes,
        SubscriptionRoutes,
        PlanOrderRoutes,
        SkillRoutes,
        McpRoutes,
        PdfChatRoutes,
        SignInRoutes,
        AgentRoutes,
    )

    val router = Router().also { router -> parts.forEach { it.register(router) } }

    private var server: MockWebServer? = null

    /** The open sockets: each one's sender id (the app's X-SENDER-ID) and the channels it subscribed. */
    private class Socket(val ws: WebSocket, val senderId: String?, val channels: MutableSet<String>)

    private val sockets = CopyOnWriteArrayList<Socket>()

    /** Starts the server on 127.0.0.1 (port 0: a free one) and gives its base URL. */
    @Synchronized
    fun start(port: Int = 0): String {
        server?.let { return "http://127.0.0.1:${it.port}" }
        val mock = MockWebServer()
        mock.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        mock.start(InetAddress.getByName("127.0.0.1"), port)
        server = mock
        val url = "http://127.0.0.1:${mock.port}"
        log("listening on $url")
        return url
    }

    @Synchronized
    fun stop() {
        server?.shutdown()
        server = null
    }

    fun log(text: String) = println("[server] $text")

    /** Sends a notification frame to every socket subscribed to [channel] but the sender's ([senderId]). */
    fun push(channel: String, data: Any?, senderId: String? = null, table: String? = null) {
        val frame = JsonObject().apply {
            addProperty("type", "notification")
            addProperty("channel", channel)
            add("data", gson.toJsonTree(data))
            addProperty("time", System.currentTimeMillis())
            addProperty("senderId", senderId)
            addProperty("table", table)
        }.toString()
        sockets.filter { channel in it.channels && (senderId == null || it.senderId != senderId) }.forEach { it.ws.send(frame) }
    }

    /** Paths whose answers a test holds back until it counts their latch down (30 s at most): an answer that comes late. */
    val held = java.util.concurrent.ConcurrentHashMap<String, java.util.concurrent.CountDownLatch>()

    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        held[url.encodedPath]?.await(30, java.util.concurrent.TimeUnit.SECONDS)
        val segments = url.pathSegments.filter { it.isNotEmpty() }
        val headers = request.headers.associate { it.first.lowercase() to it.second }
        if (segments == listOf("ws")) return MockResponse().withWebSocketUpgrade(socketListener(headers["x-sender-id"]))
        val method = request.method ?: "GET"
        val query = (0 until url.querySize).associate { url.queryParameterName(it) to (url.queryParameterValue(it) ?: "") }
        val found = router.match(method, segments.map { URLDecoder.decode(it, "UTF-8") })
        if (found == null) {
            log("no route: $method ${url.encodedPath}")
            return envelope(404, "not found: ${url.encodedPath}", null).setResponseCode(404)
        }
        val call = Call(method, url.encodedPath, found.second, query, headers, request.body.readByteArray())
        return try {
            val result = synchronized(Store) { found.first(call) }.let { if (it is Later) it.work() else it }
            if (result is Raw) result.response else envelope(200, "ok", result)
        } catch (e: Unauthorized) {
            MockResponse().setResponseCode(401).setBody("unauthorized")
        } catch (e: ApiError) {
            log("$method ${url.encodedPath}: ${e.code} ${e.message}")
            envelope(e.code, e.message ?: "", null)
        } catch (e: Exception) {
            log("error in $method ${url.encodedPath}: $e")
            e.printStackTrace()
            envelope(500, e.toString(), null)
        }
    }

    fun envelope(code: Int, message: String, data: Any?): MockResponse {
        val body = JsonObject().apply {
            addProperty("code", code)
            addProperty("message", message)
            add("data", if (data is JsonElement) data else gson.toJsonTree(data))
        }
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString())
    }

    /**
     * The app's socket (WebSocketService) sends {"requestId":..,"type":"/subscribe"|"/unsubscribe"|"/send",
     * "data":{"channel":..}}; the server answers changes with notification frames (push).
     */
    private fun socketListener(senderId: String?) = object : WebSocketListener() {
        private val channels: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

        override fun onOpen(webSocket: WebSocket, response: Response) {
            sockets += Socket(webSocket, senderId, channels)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val frame = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
            val data = frame.get("data")?.takeIf { it.isJsonObject }?.asJsonObject ?: return
            val channel = data.get("channel")?.takeIf { it.isJsonPrimitive }?.asString ?: return
            when (frame.get("type")?.takeIf { it.isJsonPrimitive }?.asString) {
                "/subscribe" -> channels += channel
                "/unsubscribe" -> channels -= channel
                "/send" -> push(channel, data, senderId)
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            sockets.removeIf { it.ws === webSocket }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            sockets.removeIf { it.ws === webSocket }
        }
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start(args.firstOrNull()?.toIntOrNull() ?: 8080)
    }
}
