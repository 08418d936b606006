package com.next.space.cflow.config

/**
 * Ids of the server-side activities the app shows a dedicated screen for.
 */
object ActivityConfig {

    /**
     * Banner activity ids; a banner whose uuid matches one of these opens that activity's dialog.
     */
    object BannerConfig {
        const val UUID_EXCLUSIVE_FOR_NEW_USERS = "exclusive_for_new_users"
        const val UUID_EDUCATION_INCENTIVES = "education_incentives"
        const val UUID_FIRST_PURCHASE = "first_purchase"
    }
}
