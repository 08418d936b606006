/*
 * Cancellable event stream bound to an OkHttp request, built by a factory with a listener.
 */
package com.next.space.cflow.editor.ui.api.sse

import okhttp3.Request

interface EventSource{
    interface Factory {
        fun newEventSource(request: Request, listener: EventSourceListener): EventSource
    }

    fun request(): Request

    fun cancel()
}
