@file:JvmName("AppEnvironmentAbilityFunctions")

package com.next.space.cflow.arch.appenvironment

import com.next.space.cflow.arch.AppEnvironment

/**
 * The feature switches of the given environment.
 */
fun getAbility(environment: AppEnvironment): AppAbilityConfig = environment.ability
