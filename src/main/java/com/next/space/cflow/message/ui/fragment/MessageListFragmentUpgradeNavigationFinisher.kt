/*
 * Ends the fragment's navigation on any emitted value, true or false; nothing happens when no
 * navigation controller is found.
 */
package com.next.space.cflow.message.ui.fragment

import com.zenrorel.arch.fragment.navigation.findSafeNavController

import io.reactivex.rxjava3.functions.Consumer

internal class MessageListFragmentUpgradeNavigationFinisher(private val fragment: MessageListFragment) :
    Consumer<Boolean> {
    override fun accept(it: Boolean) {
        fragment.findSafeNavController()?.finishNavigation()
    }
}
