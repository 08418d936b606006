package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Same toast as the other creation error handlers, so every failure looks identical to the user.
 */
internal object TreeViewFragmentNodeBlockErrorToastDuplicate : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        ToastUtils.showToast(getApplicationContext().getString(R.string.treeviewfragment_kt_str_3))
    }
}
