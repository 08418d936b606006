/*
 * Extension checks on a nullable PlanType and PlanAmountLimit that gate plan features. isFree
 * treats null as free. The feature checks return false for null and otherwise return !isFree(), so
 * null and free plans both get false. checkUpLimit compares a usage count against a limit's max.
 */
package com.next.space.cflow.user.provider.model

import com.next.space.block.model.space.PlanAmountLimit
import com.next.space.block.model.space.PlanType

fun PlanType?.isFree(): Boolean {
    return when (this) {
        null -> true
        PlanType.FREE_PERSONAL, PlanType.FREE_TEAM -> true
        else -> false
    }
}

/**
 * isFree() read as a property.
 */
val PlanType?.isFree: Boolean
    /**
     * Without this JvmName the getter would compile to isFree and clash on the JVM with the
     * isFree() function of the same receiver.
     */
    @JvmName("isFreePlan") get() = isFree()

/**
 * 作用于真实的团队 space ，而非个人空间的多人协作
 */
fun PlanType?.isForRealTeam(): Boolean {
    return when (this) {
        PlanType.FREE_TEAM,
        PlanType.SMALL_TEAM,
        PlanType.TEAM,
        PlanType.APPSUMO_TIER2,
        PlanType.APPSUMO_TIER3,
        PlanType.APPSUMO_TIER4 -> true

        else -> false
    }
}

/**
 * Unlike isForRealTeam, this also matches APPSUMO_TIER1.
 */
fun PlanType?.isAppSumo(): Boolean {
    return when (this) {
        PlanType.APPSUMO_TIER2,
        PlanType.APPSUMO_TIER3,
        PlanType.APPSUMO_TIER4,
        PlanType.APPSUMO_TIER1 -> true

        else -> false
    }
}

/**
 * 批量导出
 */
fun PlanType?.batchDownload(): Boolean {
    // The null branch is needed because isFree() is true for null, so !isFree() alone would give
    // false anyway; the result is the same either way.
    return when (this) {
        null -> false
        else -> !isFree()
    }
}

fun PlanType?.isPageHistory(): Boolean {
    return when (this) {
        null -> false
        else -> !isFree()
    }
}

fun PlanType?.isExportWatermark(): Boolean {
    return when (this) {
        null -> false
        else -> !isFree()
    }
}

fun PlanType?.isPageStyle(): Boolean {
    return when (this) {
        null -> false
        else -> !isFree()
    }
}

/**
 * Returns true when the count has reached the limit. A null count gives false, and a null limit
 * gives true. A max of -1 means no cap and gives false. Otherwise the check is current >= max, so
 * current 5 with max 5 gives true, and 4 gives false.
 */
fun PlanAmountLimit?.checkUpLimit(current: Int?): Boolean {
    if (current == null) {
        return false
    }
    return this?.run {
        when (val max = max) {
            -1L -> false
            // a limit without its max blocks, as a missing limit does
            null -> true
            else -> {
                current >= max
            }
        }
    } ?: true
}

fun PlanType?.isForTeam(): Boolean {
    // Returns true for every plan, including null.
    return true
}
