/*
 * Ties a bar's visibility to a lifecycle by posting a HideBar event on RxBus, hiding the bar on
 * start and showing it again on stop.
 */
package com.next.space.cflow.editor.ui.dialog

import com.zenrorel.arch.lifecycle.XXFLifecycleObserver
import com.zenrorel.bus.RxBus

class HideBarListener : XXFLifecycleObserver {

    override fun onStart() {
        val hideBar = HideBar(isShow = false)
        RxBus.postEvent(hideBar)
    }

    override fun onStop() {
        val hideBar = HideBar(isShow = true)
        RxBus.postEvent(hideBar)
    }
}
