package com.next.space.cflow.user.ui.activity

import com.next.space.cflow.arch.utils.OptionalX
import io.reactivex.rxjava3.functions.BiFunction
import kotlin.Pair

/**
 * Pairs two optional strings in order, first then second.
 */
internal object LoginPhoneActivityResetPasswordWorkflowClosure2x1x1 :
    BiFunction<OptionalX<String>, OptionalX<String>, Pair<OptionalX<String>, OptionalX<String>>> {
    override fun apply(p0: OptionalX<String>, p1: OptionalX<String>): Pair<OptionalX<String>, OptionalX<String>> {
        return Pair(p0, p1)
    }
}
