package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import java.util.concurrent.Callable

/**
 * Sends the "turninto_page_content" log event; call() returns Unit, so the Callable yields no
 * value.
 */
class EditorItemViewHolderLargePageCardTurnIntoLogSender : Callable<Unit> {
    override fun call() {
        sendLog()
    }

    fun sendLog() {
        val logBuilder = AppLogBuilder()
        logBuilder.setTitle("turninto_page_content")
        logBuilder.send()
    }
}
