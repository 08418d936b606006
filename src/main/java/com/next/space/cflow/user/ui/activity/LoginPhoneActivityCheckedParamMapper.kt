/*
 * Discards the incoming Boolean and returns the stored param for both true and false.
 */
package com.next.space.cflow.user.ui.activity

import io.reactivex.rxjava3.functions.Function

internal class LoginPhoneActivityCheckedParamMapper<T>(private val param: T) : Function<Boolean, T> {
    override fun apply(it: Boolean): T = param
}
