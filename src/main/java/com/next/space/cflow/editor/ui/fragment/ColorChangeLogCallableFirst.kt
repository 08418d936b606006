package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import org.json.JSONException
import java.util.concurrent.Callable

/**
 * Sends the "node_color" app log after the first color change in [TreeViewFragment].
 */
class ColorChangeLogCallableFirst : Callable<Unit> {
    /**
     * Declared so a JSONException from building the log reaches fromCallable as a stream error.
     */
    @Throws(JSONException::class)
    override fun call() {
        sendColorLog()
    }

    private fun sendColorLog() {
        // Same "node_color" title as ColorChangeLogCallableSecond, so both color paths count as
        // one event.
        AppLogBuilder()
            .apply { setTitle("node_color") }.send()
    }
}
