package com.next.space.cflow.user.router

import com.next.space.cflow.user.provider.tracker.AppLogBuilder

import java.util.concurrent.Callable

/**
 * Sends a "help_center" app log event when called.
 */
class UserProviderImplHelpCenterAppLogSender : Callable<Unit> {
    override fun call() {
        AppLogBuilder().apply {
            setTitle("help_center")
        }.send()
    }
}
