package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import io.reactivex.rxjava3.functions.Consumer
import org.json.JSONObject

/**
 * Logs subpage creation; the Boolean is recorded as whether it happened under favorites.
 */
internal object DrawerSideFragmentSubpageNewTracker : Consumer<Boolean> {

    override fun accept(it: Boolean) {
        DataTrackerUtils.trackEvent("subpage_new", JSONObject().apply {
            put("is_favorite", it)
        })
    }
}
