/*
 * Shared string values for tracking parameters, so every caller sends identical text.
 */
package com.next.space.cflow.user.provider.tracker

object DataTrackerValue {
    const val SIDE_BAR = "side_bar"
    const val NEW_PAGE = "new_page"
    const val MY_SUBSCRIPTION = "my_subscription"
    const val CUSTOM = "custom"
}
