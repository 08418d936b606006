package com.next.space.cflow.editor.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * A resync that did not go through is reported with the sync-failed dialog; on success the
 * unsync banner goes away with the page's refreshed state.
 */
internal class PageNavigationFragmentResyncFailureReporter(private val fragment: PageNavigationFragment) :
    Consumer<Boolean> {
    override fun accept(it: Boolean) {
        if (!it) {
            fragment.showReSyncFailedDialog()
        }
    }
}
