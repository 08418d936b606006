package com.next.space.cflow.user.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * 引用切换忽略
 */
internal object WorkspaceDetailsFragmentShowOthersSwitchClosure1x4x2 : Consumer<Boolean> {
    /**
     * Success needs no action because the switch already shows the new state.
     */
    override fun accept(it: Boolean) {
    }
}
