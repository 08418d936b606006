/*
 * Ties an event to a fragment's lifecycle, posting a show=true copy through RxBus on each start
 * and a show=false copy on each stop; only copies are posted.
 */
package com.next.space.cflow.arch.event

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zenrorel.bus.RxBus

fun DialogShadowEvent.showWithFragment(fragment: Fragment){
    fragment.lifecycle.addObserver(object :DefaultLifecycleObserver{
        override fun onStart(owner: LifecycleOwner) {
            RxBus.postEvent(this@showWithFragment.copy(show = true))
        }

        override fun onStop(owner: LifecycleOwner) {
            RxBus.postEvent(this@showWithFragment.copy(show = false))
        }
    })
}
