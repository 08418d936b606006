package com.next.space.cflow.editor.ui.fragment

import android.view.View
import io.reactivex.rxjava3.functions.Consumer

/**
 * Click handler that asks the user to confirm resyncing the page.
 */
internal class PageNavigationFragmentDataUnSyncBindingClosure2x1x1(private val fragment: PageNavigationFragment) : Consumer<View> {
    override fun accept(it: View) {
        fragment.showResyncPageConfirmDialog()
    }
}
