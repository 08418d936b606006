/*
 * Adapts a plain Kotlin callback into an RxJava Boolean consumer, passing each value through
 * unchanged.
 */
package com.next.space.cflow.user.ui.activity

import io.reactivex.rxjava3.functions.Consumer

internal class LoginPhoneActivityAccountExistCallback(private val callback: (Boolean) -> Unit) : Consumer<Boolean> {
    override fun accept(exist: Boolean) {
        callback(exist)
    }
}
