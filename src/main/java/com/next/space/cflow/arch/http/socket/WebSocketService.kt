package com.next.space.cflow.arch.http.socket

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.next.space.block.request.ServerTable
import com.next.space.block.socket.ChannelDataDTO
import com.next.space.block.socket.ChannelPresencesDataDTO
import com.next.space.block.socket.ChannelType
import com.next.space.block.socket.EventType
import com.next.space.block.socket.WebSockRequestDTO
import com.next.space.block.socket.notificationdata.NotifyPageDataDTO
import com.next.space.block.socket.notificationdata.NotifyPresencesDataDTO
import com.next.space.block.socket.notificationdata.NotifySpaceDataDTO
import com.next.space.block.socket.notificationdata.NotifySpaceViewDataDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.HostConfig
import com.next.space.cflow.arch.http.SpaseDns
import com.next.space.cflow.arch.saveLogForTag
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.Serializable
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The live-update socket. Screens subscribe to channels ("/pages/<id>", "/spaces/<id>", ...); the
 * socket is opened while at least one channel is subscribed, every subscribed channel is
 * re-subscribed after a reconnect, and it is closed when the last subscriber leaves.
 *
 * Frames are JSON: requests are [WebSockRequestDTO] (subscribe, unsubscribe, send) and the server
 * pushes `{"type":"notification","channel":..,"data":..,"time":..,"senderId":..,"table":..}`.
 * The socket lives at "ws" under the API base URL (ws:// for an http host, wss:// for https).
 */
object WebSocketService {
    private const val TAG = "WebSocketService"
    private const val RECONNECT_DELAY_MS = 3000L

    private val gson = Gson()

    private val client by lazy {
        OkHttpClient.Builder()
            .addInterceptor(BaseHttpHeaderInterceptor())
            .dns(SpaseDns())
            .pingInterval(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * All socket state is touched on this one thread.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it, TAG) }
    private val scheduler = Schedulers.from(executor)

    /**
     * Subscriber count per channel.
     */
    private val channels = LinkedHashMap<String, Int>()
    private var socket: WebSocket? = null
    private var connected = false
    private var reconnectPending = false

    private val notifications = PublishSubject.create<Notification>().toSerialized()

    private class Notification(val channel: String, val json: JsonObject)

    /**
     * Block changes of a page.
     */
    fun subPage(pageId: String): Observable<ResNotifyPageDTO> =
        subscribe("/${ChannelType.PAGES.value}/$pageId", NotifyPageDataDTO::class.java) { channel, data, time, senderId, table ->
            ResNotifyPageDTO(channel, data, time, senderId, table)
        }

    /**
     * Changes in a space's page tree.
     */
    fun subSpace(spaceId: String): Observable<ResNotifySpaceDTO> =
        subscribe("/${ChannelType.SPACES.value}/$spaceId", NotifySpaceDataDTO::class.java) { channel, data, time, senderId, table ->
            ResNotifySpaceDTO(channel, data, time, senderId, table)
        }

    /**
     * Changes of a space view (the user's own view of a space: favorites, order).
     */
    fun subSpaceView(spaceViewId: String): Observable<ResNotifySpaceViewDTO> =
        subscribe("/${ChannelType.SPACE_VIEWS.value}/$spaceViewId", NotifySpaceViewDataDTO::class.java) { channel, data, time, senderId, table ->
            ResNotifySpaceViewDTO(channel, data, time, senderId, table)
        }

    /**
     * Pages shared with a user in a space: pushed on the user's notification channel of that space.
     */
    fun subUserSharedPages(spaceId: String, userId: String): Observable<ResNotifyUserSharedPagesDTO> =
        subscribe("/${ChannelType.NOTIFICATION.value}/$spaceId/$userId", NotifySpaceDataDTO::class.java) { channel, data, time, senderId, table ->
            ResNotifyUserSharedPagesDTO(channel, data, time, senderId, table)
        }

    /**
     * Where other users are on a page.
     */
    fun subPresences(pageId: String): Observable<ResNotifyPresencesDTO> =
        subscribe("/${ChannelType.PRESENCES.value}/$pageId", NotifyPresencesDataDTO::class.java) { channel, data, time, senderId, table ->
            ResNotifyPresencesDTO(channel, data, time, senderId, table)
        }

    /**
     * Sends this user's presence; emits true once the frame is queued, false when the socket is
     * not open.
     */
    fun sendPresencesEvent(msg: ChannelPresencesDataDTO): Observable<Boolean> {
        return Observable.fromCallable {
            val ws = socket
            if (ws == null || !connected) {
                false
            } else {
                ws.send(gson.toJson(WebSockRequestDTO(UUID.randomUUID().toString(), EventType.SEND, msg)))
            }
        }.subscribeOn(scheduler)
    }

    private fun <D, R> subscribe(
        channel: String,
        dataClass: Class<D>,
        create: (String, D, Long, String, ServerTable?) -> R,
    ): Observable<R> {
        return notifications
            .filter { it.channel == channel }
            .flatMap { notification ->
                val parsed = try {
                    val json = notification.json
                    val data = gson.fromJson(json.get("data"), dataClass)
                    val table = json.get("table")?.takeIf { !it.isJsonNull }?.let { gson.fromJson(it, ServerTable::class.java) }
                    val time = json.get("time")?.takeIf { !it.isJsonNull }?.asLong ?: 0L
                    val senderId = json.get("senderId")?.takeIf { !it.isJsonNull }?.asString ?: ""
                    if (data == null) null else create(channel, data, time, senderId, table)
                } catch (t: Throwable) {
                    enqueueLog(LogLevel.E, TAG, "bad notification on $channel: $t")
                    null
                }
                if (parsed == null) Observable.empty() else Observable.just(parsed)
            }
            .doOnSubscribe { scheduler.scheduleDirect { addChannel(channel) } }
            .doFinally { scheduler.scheduleDirect { removeChannel(channel) } }
    }

    private fun addChannel(channel: String) {
        val count = channels[channel] ?: 0
        channels[channel] = count + 1
        if (count == 0 && connected) {
            sendRequest(EventType.SUBSCRIBE, channel)
        }
        ensureConnected()
    }

    private fun removeChannel(channel: String) {
        val count = channels[channel] ?: return
        if (count > 1) {
            channels[channel] = count - 1
            return
        }
        channels.remove(channel)
        if (connected) sendRequest(EventType.UNSUBSCRIBE, channel)
        if (channels.isEmpty()) {
            socket?.close(1000, "no subscribers")
            socket = null
            connected = false
        }
    }

    private fun sendRequest(type: EventType, channel: String) {
        socket?.send(gson.toJson(WebSockRequestDTO(UUID.randomUUID().toString(), type, ChannelDataDTO(channel))))
    }

    private fun socketUrl(): String {
        val base = HostConfig.baseApiURL
        val wsBase = when {
            base.startsWith("https://") -> "wss://" + base.removePrefix("https://")
            base.startsWith("http://") -> "ws://" + base.removePrefix("http://")
            else -> base
        }
        return wsBase + "ws"
    }

    private fun ensureConnected() {
        if (socket != null || channels.isEmpty()) return
        val url = socketUrl()
        if (TAG.saveLogForTag()) enqueueLog(LogLevel.I, TAG, "connect $url")
        socket = client.newWebSocket(Request.Builder().url(url).build(), Listener())
    }

    private fun scheduleReconnect() {
        if (reconnectPending) return
        reconnectPending = true
        executor.schedule({
            reconnectPending = false
            ensureConnected()
        }, RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS)
    }

    private class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            executor.execute {
                if (socket !== webSocket) return@execute
                connected = true
                channels.keys.forEach { sendRequest(EventType.SUBSCRIBE, it) }
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val json = try {
                JsonParser.parseString(text).takeIf { it.isJsonObject }?.asJsonObject
            } catch (t: Throwable) {
                null
            } ?: return
            val type = json.get("type")?.takeIf { !it.isJsonNull }?.asString
            val channel = json.get("channel")?.takeIf { !it.isJsonNull }?.asString ?: return
            if (type == null || type == EventType.NOTIFICATION.value) {
                notifications.onNext(Notification(channel, json))
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            executor.execute { onLost(webSocket) }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            enqueueLog(LogLevel.E, TAG, "socket failure: $t")
            executor.execute { onLost(webSocket) }
        }

        private fun onLost(webSocket: WebSocket) {
            if (socket !== webSocket) return
            socket = null
            connected = false
            if (channels.isNotEmpty()) scheduleReconnect()
        }
    }

    open class ResNotifyDTO<T>(
        val channel: String,
        val data: T,
        val time: Long,
        val senderId: String,
        val table: ServerTable?,
    ) : Serializable {
        override fun toString(): String {
            return "${javaClass.simpleName}(channel=$channel, data=$data, time=$time, senderId='$senderId', table=$table)"
        }
    }

    class ResNotifyPageDTO(channel: String, data: NotifyPageDataDTO, time: Long, senderId: String, table: ServerTable?) :
        ResNotifyDTO<NotifyPageDataDTO>(channel, data, time, senderId, table)

    class ResNotifySpaceDTO(channel: String, data: NotifySpaceDataDTO, time: Long, senderId: String, table: ServerTable?) :
        ResNotifyDTO<NotifySpaceDataDTO>(channel, data, time, senderId, table)

    class ResNotifySpaceViewDTO(channel: String, data: NotifySpaceViewDataDTO, time: Long, senderId: String, table: ServerTable?) :
        ResNotifyDTO<NotifySpaceViewDataDTO>(channel, data, time, senderId, table)

    class ResNotifyUserSharedPagesDTO(channel: String, data: NotifySpaceDataDTO, time: Long, senderId: String, table: ServerTable?) :
        ResNotifyDTO<NotifySpaceDataDTO>(channel, data, time, senderId, table)

    class ResNotifyPresencesDTO(channel: String, data: NotifyPresencesDataDTO, time: Long, senderId: String, table: ServerTable?) :
        ResNotifyDTO<NotifyPresencesDataDTO>(channel, data, time, senderId, table)
}
