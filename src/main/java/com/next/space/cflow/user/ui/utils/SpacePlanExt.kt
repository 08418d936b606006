package com.next.space.cflow.user.ui.utils

import com.next.space.block.model.user.pay.PlanDTO
import com.next.space.block.model.user.pay.SpacePlanType

/**
 * Any plan type whose value contains "cycle", ignoring case, is cyclic; null is not.
 */
fun SpacePlanType?.isCycle() = this?.value?.contains("cycle", true) ?: false

fun PlanDTO?.isCycle() = (this?.spacePlanType).isCycle()

/**
 * The same test on a plan type carried as its raw value (SpacePlanDTO.spacePlanType).
 */
fun String?.isCycle() = this?.contains("cycle", true) ?: false
