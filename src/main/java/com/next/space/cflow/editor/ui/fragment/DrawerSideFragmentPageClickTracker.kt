package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.user.provider.tracker.DataTrackerUtils

import io.reactivex.rxjava3.functions.Consumer

import org.json.JSONObject

internal object DrawerSideFragmentPageClickTracker : Consumer<Boolean> {
    /**
     * Tracks a page click, with the value emitted here recorded as the favorite flag.
     */
    override fun accept(it: Boolean) {
        DataTrackerUtils.trackEvent(
            "page_click",
            JSONObject()
                .put("is_favorite", it)
        )
    }
}
