/*
 * Shows each result string it receives as a toast.
 */
package com.next.space.cflow.user.ui.fragment

import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer

internal object ToastStringConsumer : Consumer<String> {
    override fun accept(it: String) {
        ToastUtils.showToast(it)
    }
}
