package com.next.space.cflow.user.ui.activity

import com.next.space.cflow.arch.utils.OptionalX
import io.reactivex.rxjava3.functions.Function3
import kotlin.Triple

/**
 * Zips three optional strings into one Triple, keeping their order so account, code and password
 * land in first, second and third.
 */
internal object LoginPhoneActivityInputsTripleZipper :
    Function3<OptionalX<String>, OptionalX<String>, OptionalX<String>, Triple<OptionalX<String>, OptionalX<String>, OptionalX<String>>> {
    override fun apply(
        account: OptionalX<String>,
        code: OptionalX<String>,
        password: OptionalX<String>,
    ): Triple<OptionalX<String>, OptionalX<String>, OptionalX<String>> {
        return Triple(account, code, password)
    }
}
