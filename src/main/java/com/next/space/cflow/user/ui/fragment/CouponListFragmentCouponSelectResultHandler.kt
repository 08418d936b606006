package com.next.space.cflow.user.ui.fragment

import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer

internal class CouponListFragmentCouponSelectResultHandler(
    private val fragment: CouponListFragment,
    private val model: CouponListFragment.CouponViewModel
) : Consumer<Pair<Boolean, String?>> {

    /**
     * Receives (success, message); on success the model's coupon becomes the selection and the
     * screen pops, on failure only a non-null message is shown.
     */
    override fun accept(result: Pair<Boolean, String?>) {
        val success = result.component1()
        val message = result.component2()

        if (success) {
            fragment.selected = model.coupon
            val nav = fragment.findSafeNavController()
            // No navigation when the fragment has no reachable controller.
            if (nav != null) {
                nav.navigationUp()
            }
        } else if (message != null) {
            ToastUtils.showToast(message)
        }
    }
}
