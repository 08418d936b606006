package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.user.provider.tracker.AppLogBuilder

import java.util.concurrent.Callable

import org.json.JSONException

/**
 * Sends the "node_richtext" event. JSONException from the builder goes up to the caller.
 */
class TreeViewFragmentEditTextSpanRichTextLogSender : Callable<Unit> {
    @Throws(JSONException::class)
    override fun call() {
        val builder = AppLogBuilder()
        builder.setTitle("node_richtext")
        builder.send()
    }
}
