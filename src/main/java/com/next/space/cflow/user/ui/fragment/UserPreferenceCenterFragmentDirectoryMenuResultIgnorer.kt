package com.next.space.cflow.user.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

/** 无副作用的 Boolean consumer */
object UserPreferenceCenterFragmentDirectoryMenuResultIgnorer : Consumer<Boolean> {
    /**
     * Ignores the value it is given.
     */
    override fun accept(it: Boolean) {
    }
}
