/*
 * Hosts the login and registration verification flow, opening UserAuthMainFragment as its first
 * navigation screen and forcing phone portrait before each resume.
 */
package com.next.space.cflow.user.ui.activity

import android.os.Bundle
import com.next.space.cflow.arch.activity.BaseNavigationActivity
import com.next.space.cflow.arch.utils.forcePhonePortrait
import com.next.space.cflow.user.ui.fragment.UserAuthMainFragment
import com.zenrorel.arch.fragment.navigation.NavController

/**
 * - @Description: 用户登录注册所有验证，包括手机，邮箱，密码等
 */
class UserAuthenticationActivity : BaseNavigationActivity() {

    companion object {
        const val TAG_DEFAULT_NAV_HOST = "xxf_NavHostFragment_defaultNavHost"
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
               // Runs on every onCreate, including recreation, since savedInstanceState is not
               // checked.
               navController.navigation(UserAuthMainFragment(), null, TAG_DEFAULT_NAV_HOST, NavController.FLAG_NONE)
    }

    override fun onResume() {
        forcePhonePortrait()
        super.onResume()
    }
}
