package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.PageForceRefreshEvent

import io.reactivex.rxjava3.functions.Function

/**
 * 将页面强制刷新事件映射为 Unit
 */
object TableFragmentForceRefreshToUnit : Function<PageForceRefreshEvent, Unit> {
    /**
     * Discards the event so a forced refresh emits the same Unit signal.
     */
    override fun apply(t: PageForceRefreshEvent) {

    }

}
