package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Error handler for sub-block creation; the throwable is not logged or inspected.
 */
internal object TreeViewFragmentSubBlockErrorToast : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ToastUtils.showToast(getApplicationContext().getString(R.string.treeviewfragment_kt_str_3))
    }
}
