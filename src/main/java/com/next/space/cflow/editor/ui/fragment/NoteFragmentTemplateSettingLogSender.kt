package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.user.provider.tracker.AppLogBuilder

import java.util.concurrent.Callable

import kotlin.Unit
import kotlin.to

class NoteFragmentTemplateSettingLogSender :
    Callable<Unit> {
    // Sends one "template_page" log event marking the new-page template shortcut as its source.
    override fun call() {
        val builder = AppLogBuilder()
        builder.title = "template_page"
        builder.properties = mutableListOf("is_from" to "new_page_shortcut_template")
        builder.send()
    }
}
