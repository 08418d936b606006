package com.next.space.kmm.constants

import com.next.space.cflow.resources.R
import com.next.space.kmm.common.KmmApp
import com.next.space.kmm.common.KmmEnvironment
import com.next.space.kmm.common.environment
import com.zenrorel.application.applicationContext

/**
 * Constants that differ per server environment; [current] holds those of the environment the app
 * talks to (KmmApp.environment).
 *
 * The ids are configuration of the server side (pages of the official workspace); they are not in
 * the app's sources, so they are read from the string resources kmm_page_id_subscription_center_*
 * (one per environment), which a build fills in. An empty id makes the lookups that use it find
 * nothing.
 */
object KmmConstants {

    class EnvironmentConstants(
        /** Id of the page whose table lists the subscription recommendations. */
        val PAGE_ID_SUBSCRIPTION_CENTER: String,
    )

    val current: EnvironmentConstants
        get() = of(KmmApp.environment)

    fun of(environment: KmmEnvironment): EnvironmentConstants {
        val subscriptionCenter = when (environment) {
            KmmEnvironment.DEV -> R.string.kmm_page_id_subscription_center_dev
            KmmEnvironment.TEST -> R.string.kmm_page_id_subscription_center_test
            KmmEnvironment.ALPHA -> R.string.kmm_page_id_subscription_center_alpha
            KmmEnvironment.RELEASE -> R.string.kmm_page_id_subscription_center_release
        }
        return EnvironmentConstants(
            PAGE_ID_SUBSCRIPTION_CENTER = applicationContext.getString(subscriptionCenter),
        )
    }
}
