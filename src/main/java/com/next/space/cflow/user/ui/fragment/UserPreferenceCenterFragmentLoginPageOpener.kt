package com.next.space.cflow.user.ui.fragment

import com.didi.drouter.api.DRouter
import io.reactivex.rxjava3.functions.Consumer

/**
 * Starts the login screen, whatever boolean it receives.
 */
object UserPreferenceCenterFragmentLoginPageOpener : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        DRouter.build("/user/LoginActivity").start()
    }
}
