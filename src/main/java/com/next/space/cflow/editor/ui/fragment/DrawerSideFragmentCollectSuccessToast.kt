package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Tells the user the page was added to the favourites.
 */
internal object DrawerSideFragmentCollectSuccessToast : Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        ToastUtils.showToast(applicationContext.getString(R.string.add_success))
    }
}
