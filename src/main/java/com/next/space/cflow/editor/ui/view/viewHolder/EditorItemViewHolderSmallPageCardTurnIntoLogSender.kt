package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import java.util.concurrent.Callable

/**
 * Sends one "turninto_page_content" log each time it is called.
 */
class EditorItemViewHolderSmallPageCardTurnIntoLogSender : Callable<Unit> {
    override fun call() {
        sendLog()
    }

    fun sendLog() {
        val builder = AppLogBuilder()
        builder.setTitle("turninto_page_content")
        builder.send()
    }

}
