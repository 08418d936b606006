package com.next.space.cflow.user.ui.widget

import com.next.space.block.model.user.pay.PlanCouponDto
import com.next.space.block.model.user.pay.PlanCouponHeaderShowType
import com.next.space.cflow.user.ui.utils.isAvailable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The coupon of the workspace upgrade page: the face text the coupon card and CouponHelper show
 * (split into prefix, amount and suffix around the number) and whether a coupon may be used for
 * the plan's price.
 */
class UpgradeCouponTest {

    @Test
    fun couponFaceTextIsSplitAroundItsAmount() {
        val cash = PlanCouponDto(headerShowType = PlanCouponHeaderShowType.Cash, salePrice = 30.5f, priceUnit = 2)
        assertEquals("$", cash.getPrefix())
        assertEquals(30.5f, cash.getAmount().toFloat())
        assertEquals("", cash.getSuffix())
        assertEquals(cash.getPrefix() + cash.getAmount() + cash.getSuffix(), cash.getShowText())

        val discount = PlanCouponDto(headerShowType = PlanCouponHeaderShowType.Discount, saleDiscountRate = 0.85f)
        assertEquals("", discount.getPrefix())
        assertEquals(8.5f, discount.getAmount().toFloat())
        assertEquals("折", discount.getSuffix())

        // a face text set on the server wins over the one built from the coupon type
        val custom = PlanCouponDto(
            headerShowType = PlanCouponHeaderShowType.Cash, salePrice = 1f,
            resources = PlanCouponDto.CouponResources(prefix = "立减30元")
        )
        assertEquals("立减", custom.getPrefix())
        assertEquals("30", custom.getAmount())
        assertEquals("元", custom.getSuffix())
    }

    @Test
    fun aCouponNeedsThePriceToReachItsMinimum() {
        val coupon = PlanCouponDto(minPrice = 100)
        val below = coupon.isAvailable(99.9f).blockingGet()
        assertFalse(below.first)
        assertTrue(below.second!!.contains("100"))
        val reached = coupon.isAvailable(100f).blockingGet()
        assertTrue(reached.first)
        assertNull(reached.second)
        assertTrue(PlanCouponDto().isAvailable(0f).blockingGet().first)
    }
}
