package com.next.space.cflow.user.provider.model

import com.next.space.block.model.space.PlanAmountLimit
import com.next.space.block.model.space.PlanType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The plan's limits and paid features as the app gates them: checkUpLimit decides whether a space
 * has reached a limit of its plan (custom templates, guests, blocks; true = reached), and the
 * paid-feature checks (page history, batch export, ...) follow isFree.
 */
class PlanLimitTest {

    @Test
    fun aLimitIsReachedAtItsMax() {
        assertFalse(PlanAmountLimit(3).checkUpLimit(2))
        assertTrue(PlanAmountLimit(3).checkUpLimit(3))
        assertTrue(PlanAmountLimit(3).checkUpLimit(4))
        // -1 is the unlimited plan
        assertFalse(PlanAmountLimit(-1).checkUpLimit(10_000))
        // nothing counted yet never blocks
        assertFalse(PlanAmountLimit(0).checkUpLimit(null))
        // a plan that names no limit (or a limit without its max) does not let anything through
        assertTrue((null as PlanAmountLimit?).checkUpLimit(0))
        assertTrue(PlanAmountLimit(null).checkUpLimit(0))
    }

    @Test
    fun paidFeaturesFollowThePlan() {
        val free = listOf(PlanType.FREE_PERSONAL, PlanType.FREE_TEAM)
        for (plan in PlanType.values()) {
            assertEquals(plan in free, plan.isFree())
            assertEquals(plan !in free, plan.isPageHistory())
            assertEquals(plan !in free, plan.batchDownload())
        }
        // a space whose plan is unknown is treated as free and gets no paid feature
        assertTrue((null as PlanType?).isFree())
        assertFalse((null as PlanType?).isPageHistory())
        assertFalse((null as PlanType?).batchDownload())
    }
}
