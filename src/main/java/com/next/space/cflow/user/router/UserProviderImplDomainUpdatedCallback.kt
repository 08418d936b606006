package com.next.space.cflow.user.router

import io.reactivex.rxjava3.functions.Consumer

internal class UserProviderImplDomainUpdatedCallback(
    private val onUpdate: (() -> Unit)?,
) : Consumer<Boolean> {
    /**
     * The Boolean result is ignored, so onUpdate fires on every emission, whether it is true or
     * false.
     */
    override fun accept(it: Boolean) {
        onUpdate?.invoke()
    }
}
