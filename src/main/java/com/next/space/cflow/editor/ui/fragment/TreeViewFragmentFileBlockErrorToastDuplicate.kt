package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Error handler for file block creation; the failure itself is dropped and only a generic toast is
 * shown.
 */
internal object TreeViewFragmentFileBlockErrorToastDuplicate : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        ToastUtils.showToast(getApplicationContext().getString(R.string.treeviewfragment_kt_str_3))
    }
}
