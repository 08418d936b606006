package com.next.space.cflow.editor.ui.operation

import androidx.fragment.app.Fragment

import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.resources.R
import com.zenrorel.arch.utils.ToastUtils

import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows the cancel-success toast; the transaction result is ignored, so any emitted result counts
 * as success.
 */
class MenuMoreDialogTitleUncollectSuccessToast(private val fragment: Fragment) : Consumer<TransactionResult<Unit>> {
    @Throws(Throwable::class)
    override fun accept(it: TransactionResult<Unit>) {
        // getString needs the fragment attached to a context, or it throws.
        ToastUtils.showToast(fragment.getString(R.string.cancel_success))
    }
}
