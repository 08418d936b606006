package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import java.util.concurrent.Callable

/**
 * 图片打点
 */
class TreeViewFragmentNodeImageLogSender : Callable<Unit> {
    /**
     * Logs that an image node was used; the caller schedules it.
     */
    override fun call() {
        val appLogBuilder = AppLogBuilder()
        appLogBuilder.setTitle("node_image")
        appLogBuilder.send()
    }

}
