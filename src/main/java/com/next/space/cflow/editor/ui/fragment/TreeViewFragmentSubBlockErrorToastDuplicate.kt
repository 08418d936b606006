package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Second sub-block error handler, showing the same toast text.
 */
internal object TreeViewFragmentSubBlockErrorToastDuplicate : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ToastUtils.showToast(getApplicationContext().getString(R.string.treeviewfragment_kt_str_3))
    }
}
