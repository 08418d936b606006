package com.next.space.cflow.editor.ui.api.sse

import okhttp3.Response

/**
 * Receives what an [EventSource] reads from a server-sent-events stream: the opening response,
 * each event (id, type and data lines), the end of the stream, or the failure that ended it.
 */
interface EventSourceListener {
    fun onOpen(eventSource: EventSource, response: Response)

    fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String)

    fun onClosed(eventSource: EventSource)

    fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?)
}
