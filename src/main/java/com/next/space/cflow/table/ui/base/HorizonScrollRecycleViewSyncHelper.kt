/*
 * Hands out one ScrollState per group name, created on first request and kept in the map returned
 * by findViewTreeViewModelStoreMap. Every RecyclerView attached under the same owner and group
 * shares that state. The nested interfaces let layout managers write and read their horizontal
 * position in a Bundle, and let listeners receive it.
 */
package com.next.space.cflow.table.ui.base

import android.os.Bundle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView

import com.next.space.cflow.arch.activity.findViewTreeViewModelStoreMap
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

object HorizonScrollRecycleViewSyncHelper {
    fun attach(
        group: String,
        recyclerView: RecyclerView,
        lifecycleOwner: LifecycleOwner
    ): ScrollState {
        val scrollState = getOrCreateScrollState(group, lifecycleOwner)
        scrollState.addRecycleView(recyclerView)
        return scrollState
    }

    fun getOrCreateScrollState(group: String, lifecycleOwner: LifecycleOwner): ScrollState {
        // The owner must also be a ViewModelStoreOwner, or check throws IllegalStateException.
        check(lifecycleOwner is ViewModelStoreOwner) {
            applicationContext.getString(R.string.horizonscrollrecycleviewsynchelper_kt_text_0)
        }
        val storeMap = lifecycleOwner.findViewTreeViewModelStoreMap(lifecycleOwner)!!
        // Group "a" is stored under "horizon_scroll_sync_state_a".
        return storeMap.getOrPut("horizon_scroll_sync_state_$group") {
            ScrollState(
                group,
                lifecycleOwner
            )
        } as ScrollState
    }

    interface HorizonScrollLayoutManager {
        fun initialHorizonScrollState(saveState: Bundle)
        fun saveHorizonScrollState(saveState: Bundle)
        fun restoreHorizonScrollState(saveState: Bundle)
    }

    interface ScrollStateChangeListener {
        fun onScrollStateChanged(saveState: Bundle)
    }


}
