package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows an error toast when creating the file block fails.
 */
internal object TreeViewFragmentFileBlockErrorToast : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // A generic error toast; the throwable's details are not shown.
        ToastUtils.showToast(getApplicationContext().getString(R.string.treeviewfragment_kt_str_3))
    }
}
