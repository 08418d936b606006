package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import org.json.JSONException
import java.util.concurrent.Callable

/**
 * Sends the "node_new" app log when a child node is added in [TreeViewFragment].
 */
class TreeViewFragmentNodeNewLogSender : Callable<Unit> {
    /**
     * Declared so Java callers and Observable.fromCallable see that building the log can raise a
     * JSONException.
     */
    @Throws(JSONException::class)
    override fun call() {
        sendNodeNewLog()
    }

    private fun sendNodeNewLog() {
        // A fresh builder per call, so no title or fields carry over from an earlier log.
        AppLogBuilder()
            .apply { setTitle("node_new") }.send()
    }
}
