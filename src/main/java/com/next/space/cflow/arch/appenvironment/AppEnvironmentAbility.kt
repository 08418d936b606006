@file:JvmName("AppEnvironmentAbility")

package com.next.space.cflow.arch.appenvironment

import com.next.space.cflow.arch.AppEnvironment

/**
 * Call forms of AppEnvironment.ability and of the ability switches some callers read as getters.
 */
fun AppEnvironment.getAbility(): AppAbilityConfig = ability

fun AppAbilityConfig.getCommentEnable(): Boolean = commentEnable

fun AppAbilityConfig.getPageDynamicEnable(): Boolean = pageDynamicEnable

fun AppAbilityConfig.getPageInfoEnable(): Boolean = pageInfoEnable

fun AppAbilityConfig.getSetPageStyleEnable(): Boolean = setPageStyleEnable

fun AppAbilityConfig.getTemplateLibEnable(): Boolean = templateLibEnable
