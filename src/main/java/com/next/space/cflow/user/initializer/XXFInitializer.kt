package com.next.space.cflow.user.initializer

import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.utils.UserSpService
import com.zenrorel.application.ApplicationInitializer
import com.zenrorel.arch.UserInfoProvider
import com.zenrorel.arch.XXF
import io.reactivex.rxjava3.plugins.RxJavaPlugins

/**
 * Startup step that readies the com.zenrorel framework (XXF) for the app, after
 * [ApplicationInitializer]: the activity stack is registered and the framework learns who is
 * signed in (the stored login id), which its per-user caches and stores are keyed by; RxJava's
 * errors that reach no subscriber go to the app's log, not to the thread's crash handler.
 */
class XXFInitializer : Initializer<XXF> {

    override fun create(context: Context): XXF {
        XXF.getActivityStackProvider()
        XXF.userInfoProvider = LoginUserInfoProvider
        RxJavaPlugins.setErrorHandler { enqueueLog(LogLevel.E, "RxJavaPlugins", Log.getStackTraceString(it)) }
        return XXF
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(ApplicationInitializer::class.java)
    }

    private object LoginUserInfoProvider : UserInfoProvider {
        override val userId: String?
            get() = UserSpService.loginId.takeIf { it.isNotBlank() }
    }
}
