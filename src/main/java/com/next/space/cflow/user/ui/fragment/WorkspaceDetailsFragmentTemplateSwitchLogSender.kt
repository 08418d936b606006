package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.user.provider.tracker.AppLogBuilder

import java.util.concurrent.Callable

/**
 * Logs the quick-template switch click, sending is_open as "yes" or "no".
 */
class WorkspaceDetailsFragmentTemplateSwitchLogSender(
    private val isOpen: Boolean
) : Callable<Unit> {

    override fun call() {
        AppLogBuilder().apply {
            title = "shortcut_template_button_click"
            properties = mutableListOf("is_open" to (if (isOpen) "yes" else "no"))
        }.send()
    }
}
