package com.next.space.cflow.user.ui.fragment

import kotlin.Pair
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.functions.Consumer

internal class ActivityEventFragmentResultReloader(private val fragment: ActivityEventFragment) : Consumer<Pair<Fragment, Any>> {
    /**
     * Whatever result comes back, the pair is ignored and the activity data is reloaded.
     */
    override fun accept(it: Pair<Fragment, Any>) = fragment.initData()
}
