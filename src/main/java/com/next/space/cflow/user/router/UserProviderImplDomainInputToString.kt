package com.next.space.cflow.user.router

import io.reactivex.rxjava3.functions.Function

internal object UserProviderImplDomainInputToString : Function<CharSequence, String> {
    /**
     * This turns the input into an immutable String before it is sent to the availability check.
     */
    override fun apply(it: CharSequence): String {
        return it.toString()
    }
}
