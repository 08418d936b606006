package com.next.space.cflow.user.initializer

import android.content.Context
import androidx.startup.Initializer
import com.next.space.cflow.arch.utils.UserSpService
import com.zenrorel.application.ApplicationInitializer
import com.zenrorel.arch.UserInfoProvider
import com.zenrorel.arch.XXF

/**
 * Startup step that readies the com.zenrorel framework (XXF) for the app, after
 * [ApplicationInitializer]: the activity stack is registered and the framework learns who is
 * signed in (the stored login id), which its per-user caches and stores are keyed by.
 */
class XXFInitializer : Initializer<XXF> {

    override fun create(context: Context): XXF {
        XXF.getActivityStackProvider()
        XXF.userInfoProvider = LoginUserInfoProvider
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
