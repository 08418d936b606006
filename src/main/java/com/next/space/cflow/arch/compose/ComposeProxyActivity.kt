/*
 * Shows a Compose page by pushing a new ComposeProxyFragment onto the navController, with the
 * intent extras as its arguments, on creation and on each new intent. ImmersionBar restyles the
 * system bars on start and after configuration changes, and finish plays close animations when the
 * page info asks for a transition.
 */
package com.next.space.cflow.arch.compose

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.next.space.cflow.arch.activity.BaseNavigationActivity
import com.next.space.cflow.arch.navcontroll.getCloseEnterAnim
import com.next.space.cflow.arch.navcontroll.getCloseExitAnim
import com.next.space.cflow.arch.skin.isDarkSkin
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.bindExtra

class ComposeProxyActivity : BaseNavigationActivity() {

    /**
     * Read from the ComposePageInfo intent extra; when it is absent, finish skips the custom close
     * animation.
     */
    private val pageInfo: RouteComposePageInfo? by bindExtra("ComposePageInfo")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        naviPage(intent.extras)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A reused activity pushes another fragment for each new intent; a null intent gives that
        // fragment null arguments.
        naviPage(intent?.extras)
    }

    override fun onStart() {
        super.onStart()
        ImmersionBar.with(this)
            .statusBarDarkFont(!isDarkSkin)
            .navigationBarColor(R.color.main_color_w2)
            .init()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ImmersionBar.with(this)
            .statusBarDarkFont(!isDarkSkin)
            .autoNavigationBarDarkModeEnable(false)
            .init()
    }

    private fun naviPage(extras: Bundle?) {
        navController.navigation(ComposeProxyFragment().apply {
            arguments = extras
        })
    }

    override fun finish() {
        super.finish()
        // The override follows super.finish(), as Android expects, and runs only when pageInfo and
        // its transitionType are both non-null.
        pageInfo?.transitionType?.apply {
            overridePendingTransition(getCloseEnterAnim() ,getCloseExitAnim())
        }
    }

}
