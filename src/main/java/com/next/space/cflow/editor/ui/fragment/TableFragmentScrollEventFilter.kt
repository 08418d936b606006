package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.ScrollRVEvent

import io.reactivex.rxjava3.functions.Predicate

/**
 * 只保留需要滚动的事件
 */
object TableFragmentScrollEventFilter : Predicate<ScrollRVEvent> {
    /**
     * Events with scroll false are dropped, so downstream only sees scroll requests.
     */
    override fun test(it: ScrollRVEvent): Boolean {
        return it.scroll
    }
}
