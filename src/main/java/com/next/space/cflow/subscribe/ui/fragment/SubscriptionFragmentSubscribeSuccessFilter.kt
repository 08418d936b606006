/*
 * Predicate that returns its Boolean unchanged, so only true values pass downstream.
 */
package com.next.space.cflow.subscribe.ui.fragment

import io.reactivex.rxjava3.functions.Predicate

internal object SubscriptionFragmentSubscribeSuccessFilter : Predicate<Boolean> {
    override fun test(it: Boolean): Boolean {
        return it
    }
}
