package com.next.space.cflow.user.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * 引用切换忽略
 */
internal object WorkspaceDetailsFragmentBacklinkResultIgnorer : Consumer<Boolean> {
    /**
     * Success needs no action because the switch already shows the new state.
     */
    override fun accept(it: Boolean) {
    }
}
