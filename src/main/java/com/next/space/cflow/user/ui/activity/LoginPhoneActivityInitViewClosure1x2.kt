package com.next.space.cflow.user.ui.activity

import com.next.space.cflow.arch.utils.OptionalX
import io.reactivex.rxjava3.functions.Function3
import kotlin.Triple

/**
 * Zips three optional strings into one Triple, keeping their order so p0, p1 and p2 land in first,
 * second and third.
 */
internal object LoginPhoneActivityInitViewClosure1x2 :
    Function3<OptionalX<String>, OptionalX<String>, OptionalX<String>, Triple<OptionalX<String>, OptionalX<String>, OptionalX<String>>> {
    override fun apply(
        p0: OptionalX<String>,
        p1: OptionalX<String>,
        p2: OptionalX<String>,
    ): Triple<OptionalX<String>, OptionalX<String>, OptionalX<String>> {
        return Triple(p0, p1, p2)
    }
}
