/*
 * Pairs a typed account with false; for example, "abc" becomes ("abc", false).
 */
package com.next.space.cflow.user.ui.activity

import io.reactivex.rxjava3.functions.Function

object LoginPhoneActivityTypedAccountPairer : Function<String, Pair<String, Boolean>> {
    override fun apply(state: String) = state to false
}
