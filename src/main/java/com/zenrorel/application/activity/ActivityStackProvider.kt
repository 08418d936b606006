package com.zenrorel.application.activity

import android.app.Activity

/**
 * Gives the activities alive in this process, oldest first.
 */
interface ActivityStackProvider {

    /**
     * The most recently created activity that is not finishing, or null.
     */
    fun getTopActivity(): Activity?

    /**
     * Every activity alive, oldest first.
     */
    fun getAllActivity(): Array<Activity>

    /**
     * True when no activity of this process is started.
     */
    fun isBackground(): Boolean
}
