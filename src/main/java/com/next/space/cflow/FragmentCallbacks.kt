package com.next.space.cflow

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag

/**
 * Logs each fragment's lifecycle under the same tag as the activities' (when that tag is
 * switched on), registered on every FragmentActivity by [SpaceApplication].
 */
class FragmentCallbacks : FragmentManager.FragmentLifecycleCallbacks() {

    private fun log(event: String, f: Fragment) {
        if (saveLogForTag(SpaceApplication.LIFECYCLE_LOG_TAG)) {
            enqueueLog(LogLevel.I, SpaceApplication.LIFECYCLE_LOG_TAG, "$event: $f")
        }
    }

    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) = log("onFragmentAttached", f)

    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) = log("onFragmentCreated", f)

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) = log("onFragmentResumed", f)

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) = log("onFragmentPaused", f)

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) = log("onFragmentDestroyed", f)

    override fun onFragmentDetached(fm: FragmentManager, f: Fragment) = log("onFragmentDetached", f)
}
