package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.pay.PaymentType
import com.next.space.block.model.user.pay.PlanDTO
import com.next.space.cflow.user.ui.model.PlanVO
import com.next.space.cflow.user.ui.utils.PayInfo

import io.reactivex.rxjava3.functions.Consumer

internal class WorkspaceUpgradeAIFragmentPayInfoUpdater(
    private val plan: PlanDTO,
    private val planVO: PlanVO,
    private val fragment: WorkspaceUpgradeAIFragment
) : Consumer<Float> {
    override fun accept(currentPrice: Float) {
        val info: PayInfo
        // Paying in integral records means the price is a whole count, truncated toward zero, so
        // 12.9 becomes 12.
        if (plan.paymentType == PaymentType.INTEGRAL_RECORD) {
            info = PayInfo(currentPrice.toInt())
        } else {
            // Otherwise the coupon's integralRecord goes with the cash price; no coupon or a null
            // value counts as 0.
            info = PayInfo(planVO.coupon?.integralRecord ?: 0, currentPrice)
        }
        // The bottom bar is only updated while the fragment is shown.
        if (fragment.isShown) {
            fragment.bottomBarHelper.updatePayInfo(planVO, info)
        }
        // payInfo is stored either way, so a hidden fragment still holds the latest value.
        fragment.payInfo = info
    }
}
