/*
 * Opens the payment-success dialog when a payment screen reports success, passing the quantity
 * held in a shared reference.
 */
package com.next.space.cflow.editor.permission.pay

import android.util.Pair
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.atomic.AtomicReference

internal class SharePaySettingFragmentPaySuccessDialogOpener(
    private val fragment: SharePaySettingFragment,
    private val count: AtomicReference<Int?>
) : Consumer<Pair<Fragment, Boolean>> {
    override fun accept(result: Pair<Fragment, Boolean>) {
        if (result.second) {
            // The reference must hold a value by now, or the !! throws NullPointerException.
            fragment.showPaySuccessDialog(count.get()!!)
        }
    }
}
