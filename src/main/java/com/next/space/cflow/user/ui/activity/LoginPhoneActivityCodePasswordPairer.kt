/*
 * Combines a code optional and a password optional into one Pair, code first, so a two-source zip
 * or combine can emit them together.
 */
package com.next.space.cflow.user.ui.activity

import com.next.space.cflow.arch.utils.OptionalX
import io.reactivex.rxjava3.functions.BiFunction
import kotlin.Pair

internal object LoginPhoneActivityCodePasswordPairer :
    BiFunction<OptionalX<String>, OptionalX<String>, Pair<OptionalX<String>, OptionalX<String>>> {
    override fun apply(code: OptionalX<String>, password: OptionalX<String>): Pair<OptionalX<String>, OptionalX<String>> {
        return Pair(code, password)
    }
}
