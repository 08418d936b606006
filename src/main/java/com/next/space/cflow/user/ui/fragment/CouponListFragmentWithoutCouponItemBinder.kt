package com.next.space.cflow.user.ui.fragment

import com.jakewharton.rxbinding4.view.clicks
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.UserFragmentCouponListBinding
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import io.reactivex.rxjava3.functions.Consumer

internal class CouponListFragmentWithoutCouponItemBinder(
    private val binding: UserFragmentCouponListBinding,
    private val fragment: CouponListFragment
) : Consumer<Unit> {
    override fun accept(unit: Unit) {
        // Mark the "without coupon" entry as checked when nothing is selected
        binding.withoutCoupon.setDrawable(
            0,
            0,
            if (fragment.selected == null) R.drawable.ic_line_table_checked else 0,
            0,
            0
        )

        // Choosing "without coupon" clears the selection, which triggers a refresh through the
        // observable property, then leaves the screen.
        binding.withoutCouponLayout.clicks().subscribe {
            fragment.selected = null

            val nav = fragment.findSafeNavController()
            if (nav != null) {
                nav.navigationUp()
            }
        }
    }
}
