package com.next.space.cflow.user.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

internal object UserAccountInfoFragmentWeChatBindResultIgnorer : Consumer<Boolean> {
    /**
     * Results are ignored; feedback comes from the progress overlay.
     */
    @Throws(Throwable::class)
    override fun accept(it: Boolean) {
    }
}
