/*
 * Starts a fragment navigation stack at WorkSpaceTypeFragment, passing it the isAppInnerJump flag
 * from the intent. Its navigation controller is an ActivityNavController whose finishNavigation
 * first starts the "/app/NoteActivity" route with withClearTask and then defers to the base
 * behaviour. When isAppInnerJump is true the hardware back key is consumed. Each resume calls
 * forcePhonePortrait before the base class runs. The companion gives a first page built with
 * isAppInnerJump set to false.
 */
package com.next.space.cflow.user.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import com.didi.drouter.api.DRouter
import com.next.space.cflow.arch.activity.BaseNavigationActivity
import com.next.space.cflow.arch.responsive.ResponsiveConstraintContentLayout
import com.next.space.cflow.arch.router.withClearTask
import com.next.space.cflow.arch.utils.forcePhonePortrait
import com.next.space.cflow.user.ui.fragment.WorkSpaceTypeFragment
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.fragment.navigation.INavigationController
import com.zenrorel.arch.fragment.navigation.impl.ActivityNavController

class WorkspaceTypeSelectionActivity : BaseNavigationActivity() {

    private val isAppInnerJump by bindExtra("isAppInnerJump", false)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        binding.responsiveContentLayout.style = ResponsiveConstraintContentLayout.Style.FORM_PAGE
        // The first page pushed onto the stack; it receives the same flag that decides whether
        // back is blocked here.
        navController.navigation(WorkSpaceTypeFragment.newInstance(isAppInnerJump))
    }

    override fun onCreateNavController(): INavigationController {
        return object : ActivityNavController(this@WorkspaceTypeSelectionActivity) {
            /**
             * The route is started before super.finishNavigation, and super's result is returned
             * unchanged.
             */
            override fun finishNavigation(): Boolean {
                DRouter
                    .build("/app/NoteActivity")
                    .withClearTask()
                    .start()
                return super.finishNavigation()
            }

        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back key is swallowed when opened from inside the app
        if (isAppInnerJump && keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true marks the event as handled, so super.onKeyDown never sees back in
            // this case; other keys, and back when isAppInnerJump is false, go on to super.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onResume() {
        forcePhonePortrait()
        super.onResume()
    }

    companion object {
        /**
         * Always passes false, whatever the intent of any running activity holds.
         */
        fun getFirstFragment(): WorkSpaceTypeFragment{
            return WorkSpaceTypeFragment.newInstance(false)
        }
    }
}
