/*
 * Rx mapper that strips leading and trailing whitespace and returns the result as a String.
 */
package com.next.space.cflow.user.ui.activity

import io.reactivex.rxjava3.functions.Function

object LoginPhoneActivityInputTrimmer : Function<CharSequence, String> {
    override fun apply(text: CharSequence) = text.trim().toString()
}
