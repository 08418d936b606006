package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.template.model.TemplateItem
import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import java.util.concurrent.Callable

/**
 * Callable that sends the shortcut template click event for one template item.
 */
class NoteFragmentQuickTemplateClickLogSender(private val item: TemplateItem) :
    Callable<Unit> {

    override fun call() {
        sendLog()
    }

    private fun sendLog() {
        AppLogBuilder()
            .apply {
                // A null linkId is sent as an empty template_id, so the event is always sent.
                setTitle("shortcut_template_click")
                properties = mutableListOf<Pair<String, String>>(
                    "template_id" to (item.linkId ?: "")
                )
            }
            .send()
    }
}
