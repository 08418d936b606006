/*
 * Wraps a plan-type string in an inline value class, so plan kinds are typed but held as the bare
 * string, and the companion lists the known kinds.
 */
package com.next.space.block.model.user.pay

import kotlin.jvm.JvmInline

@JvmInline
value class SpacePlanType(val value: String) {
    /**
     * Value classes compare by the wrapped string, so any instance built from the same text equals
     * these constants.
     */
    companion object {
        val INTEGRAL_RECORD = SpacePlanType("integralRecord")
        val CASH = SpacePlanType("cash")
        val STU_DISCOUNT_CASH = SpacePlanType("stuDiscountCash")
        val upgradeTeam = SpacePlanType("upgradeTeam")
        val renewTeamPeople = SpacePlanType("renewTeamPeople")
        val renewTeamTime = SpacePlanType("renewTeamTime")
        val LIMIT_TIME_CYCLE = SpacePlanType("limitTimeCycle")
        val CYCLE = SpacePlanType("cycle")
        val AI_USAGE = SpacePlanType("aiUsage")
        val CAPACITY = SpacePlanType("capacity")
        val REDEMPTION_CODE = SpacePlanType("redemptionCode")
    }
}
