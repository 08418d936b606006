package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.arch.dialog.AppCommonDialog
import io.reactivex.rxjava3.functions.Consumer

/**
 * Closes the publish confirmation once the changes have been published.
 */
internal class PageNavigationFragmentPublishDialogDismisser(private val dialog: AppCommonDialog) : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        dialog.dismissAllowingStateLoss()
    }
}
