/*
 * Wraps text that passes the predicate in a present OptionalX and maps failing text to an empty
 * OptionalX.
 */
package com.next.space.cflow.user.ui.activity

import com.next.space.cflow.arch.utils.OptionalX
import io.reactivex.rxjava3.functions.Function

class LoginPhoneActivityValidInputMapper(private val predicate: (String) -> Boolean) : Function<String, OptionalX<String>> {
    override fun apply(text: String) =
        if (predicate(text)) OptionalX.of(text) else OptionalX.empty()
}
