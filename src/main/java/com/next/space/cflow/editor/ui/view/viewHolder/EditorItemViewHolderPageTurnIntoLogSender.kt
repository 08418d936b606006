package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.user.provider.tracker.AppLogBuilder

import java.util.concurrent.Callable

import org.json.JSONException

class EditorItemViewHolderPageTurnIntoLogSender<V> : Callable<Unit> {

    @Throws(JSONException::class)
    override fun call() {
        // Builds one app-log event with only a fixed title and sends it; JSONException from
        // building propagates to the caller.
        AppLogBuilder().apply {
            title = "turninto_page_content"
        }.send()
    }
}
