package com.next.space.cflow.user.ui.model

import android.app.Application
import com.next.space.block.model.space.PlanType
import com.next.space.block.model.space.SpacePlanDTO
import com.next.space.block.model.user.pay.PlanCouponDto
import com.next.space.block.model.user.pay.PlanDTO
import com.next.space.cflow.user.ui.widget.WorkspaceUpgradeDataHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.math.BigDecimal
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The team upgrade page: the seats a renewal needs at least, and the end date (the quote and the
 * "ends on" text use it): renewing the same
 * plan extends from the day after the current end, any other purchase starts today; the plan's
 * months and the coupon's months and days are added, and the end day is inclusive.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TeamUpgradeEndTimeTest {

    private val day = TimeUnit.DAYS.toMillis(1)

    private fun endTime(spaceType: PlanType, currentEnd: Long, coupon: PlanCouponDto?): Calendar {
        val plan = PlanDTO(spaceType = PlanType.TEAM.value, monthNum = BigDecimal(12))
        val space = SpacePlanDTO().apply { planType = spaceType; endAt = currentEnd }
        return TeamPlanVO("space", plan, space, { 5 }, { 1 }, { coupon }).getPlanEndTime()
    }

    private fun expected(start: Long, months: Int, days: Int) = Calendar.getInstance().apply {
        timeInMillis = start
        add(Calendar.MONTH, months)
        add(Calendar.DAY_OF_YEAR, days - 1)
    }

    private fun assertSameDay(expected: Calendar, actual: Calendar) {
        assertEquals(expected.get(Calendar.YEAR), actual.get(Calendar.YEAR))
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), actual.get(Calendar.DAY_OF_YEAR))
    }

    @Test
    fun renewalExtendsTheCurrentEndAndOtherPurchasesStartToday() {
        val now = System.currentTimeMillis()
        val currentEnd = now + 10 * day
        // renewing the team plan: from the day after its end, 12 plan months + 1 coupon month + 3 coupon days
        assertSameDay(
            expected(currentEnd + day, 13, 3),
            endTime(PlanType.TEAM, currentEnd, PlanCouponDto(monthNum = 1, dayNum = 3))
        )
        // an upgrade from another plan starts today, whatever that plan's end
        assertSameDay(expected(now, 12, 0), endTime(PlanType.PERSONAL, currentEnd, null))
        // a team plan that already ended is renewed from today
        assertSameDay(expected(now, 12, 0), endTime(PlanType.TEAM, now - 30 * day, PlanCouponDto(monthNum = 0, dayNum = -2)))
    }

    @Test
    fun aTeamIsRenewedForAtLeastEverySeatItUses() {
        fun minSeats(members: Int, planSeats: Int?) = WorkspaceUpgradeDataHelper("space").apply {
            spaceMemberCount = members
            spacePlanDTO = SpacePlanDTO().apply { maxPeople = planSeats }
        }.minRenewPeople
        // the seats bought before, the members there are now, and never fewer than a team of two
        assertEquals(5, minSeats(1, 5))
        assertEquals(7, minSeats(7, 5))
        assertEquals(2, minSeats(1, null))
    }
}
