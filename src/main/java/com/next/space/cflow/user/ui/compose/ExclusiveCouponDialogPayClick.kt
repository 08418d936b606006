package com.next.space.cflow.user.ui.compose

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.activity.hostActivity
import com.next.space.cflow.arch.compose.local.LocalPageNavController
import com.next.space.cflow.user.provider.UserWidgetProvider

// 跳转到支付页面后返回上一页
class ExclusiveCouponDialogPayClick(
    private val lifecycleOwner: LifecycleOwner,
    private val nav: LocalPageNavController,
) : Function0<Unit> {
    private fun jumpToPay() {
        // Without a FragmentActivity host, nothing happens: no pay page opens and no navigation
        // occurs.
        val activity = lifecycleOwner.hostActivity as? FragmentActivity ?: return
        UserWidgetProvider.instance
            .jumpPayPage(activity, "", PayFrom.KOL_SALES)
            .subscribe()
        // Runs right after subscribing and does not wait for the pay flow to finish.
        nav.navigateUp()
    }

    override fun invoke() {
        jumpToPay()
    }
}
