package com.next.space.cflow.editor.ui.fragment

import android.view.View
import io.reactivex.rxjava3.functions.Consumer

/**
 * Click handler that asks the user to confirm clearing the sync-failed state.
 */
internal class PageNavigationFragmentClearSyncFailedClick(private val fragment: PageNavigationFragment) :
    Consumer<View> {
    override fun accept(it: View) {
        fragment.showClearSyncFailedStateConfirmDialog()
    }
}
