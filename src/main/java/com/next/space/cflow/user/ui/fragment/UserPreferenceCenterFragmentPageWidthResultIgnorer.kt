package com.next.space.cflow.user.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

internal object UserPreferenceCenterFragmentPageWidthResultIgnorer : Consumer<Boolean> {
    /**
     * The save outcome is ignored; this only ends the chain.
     */
    override fun accept(t: Boolean) {
        // 保存结果无需处理
    }
}
