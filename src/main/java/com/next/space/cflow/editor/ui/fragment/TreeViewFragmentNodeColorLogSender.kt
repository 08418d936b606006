package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.user.provider.tracker.AppLogBuilder

import java.util.concurrent.Callable

import org.json.JSONException

/**
 * Sends the "node_color" event. The builder can throw JSONException while building the payload.
 */
class TreeViewFragmentNodeColorLogSender : Callable<Unit> {
    @Throws(JSONException::class)
    override fun call() {
        val builder = AppLogBuilder()
        builder.setTitle("node_color")
        builder.send()
    }
}
