/*
 * Records when the owner was created and last resumed, so subclasses can read the milliseconds
 * elapsed since each.
 */
package com.next.space.cflow.user.provider.tracker

import com.zenrorel.arch.lifecycle.XXFLifecycleObserver

open class TrackerTimeLifecycleObserver : XXFLifecycleObserver {
    var resumeTimeStart: Long = 0
    var createTimeStart: Long = 0

    override fun onCreate() {
        super.onCreate()
        createTimeStart = System.currentTimeMillis()
    }

    /**
     * Before onCreate runs, the start is 0, so this returns raw epoch milliseconds.
     * resumeTimeStart resets on every onResume.
     */
    protected val createdTimeLength get() = System.currentTimeMillis() - createTimeStart

    override fun onResume() {
        super.onResume()
        resumeTimeStart = System.currentTimeMillis()
    }

    protected val resumedTimeLength get() = System.currentTimeMillis() - resumeTimeStart
}
