package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import java.util.concurrent.Callable

/**
 * 文件打点
 */
class TreeViewFragmentNodeFileLogSender : Callable<Unit> {
    /**
     * Logs that a file node was used; the caller schedules it.
     */
    override fun call() {
        val appLogBuilder = AppLogBuilder()
        appLogBuilder.setTitle("node_file")
        appLogBuilder.send()
    }

}
