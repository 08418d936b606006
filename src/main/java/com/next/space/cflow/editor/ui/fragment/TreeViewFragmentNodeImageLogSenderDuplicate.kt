package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import java.util.concurrent.Callable

/**
 * 图片打点
 */
class TreeViewFragmentNodeImageLogSenderDuplicate : Callable<Unit> {
    /**
     * Same node_image event, fired from a second image entry point.
     */
    override fun call() {
        val appLogBuilder = AppLogBuilder()
        appLogBuilder.setTitle("node_image")
        appLogBuilder.send()
    }

}
