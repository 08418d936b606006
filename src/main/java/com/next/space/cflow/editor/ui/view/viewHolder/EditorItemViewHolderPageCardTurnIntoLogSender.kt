package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import org.json.JSONException
import java.util.concurrent.Callable

/**
 * Sends one tracking event titled "turninto_page_content"; JSONException from building the log
 * propagates to the caller.
 */
class EditorItemViewHolderPageCardTurnIntoLogSender : Callable<Unit> {
    @Throws(JSONException::class)
    override fun call() {
        val builder = AppLogBuilder()
        builder.title = "turninto_page_content"
        builder.send()
    }
}
