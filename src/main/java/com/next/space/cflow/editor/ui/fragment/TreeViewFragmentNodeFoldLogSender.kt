package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import java.util.concurrent.Callable

/**
 * 节点折叠打点
 */
class TreeViewFragmentNodeFoldLogSender : Callable<Unit> {
    /**
     * Called through a Callable so the caller can run the node-fold log off the main thread.
     */
    override fun call() {
        val appLogBuilder = AppLogBuilder()
        appLogBuilder.setTitle("node_fold")
        appLogBuilder.send()
    }

}
