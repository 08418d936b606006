package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import java.util.concurrent.Callable

/**
 * 富文本打点
 */
class TreeViewFragmentRichTextLogSender : Callable<Unit> {
    /**
     * Logs that a rich-text node was used; the caller schedules it.
     */
    override fun call() {
        val appLogBuilder = AppLogBuilder()
        appLogBuilder.setTitle("node_richtext")
        appLogBuilder.send()
    }

}
