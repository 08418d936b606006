/*
 * Hosts one fragment, created by reflection from a class name in the launch intent, inside the
 * base activity's nav controller, with animations picked by a NavTransitionType. start() packs the
 * name, the argument bundle and the transition's ordinal into the intent. onCreate reads them
 * back, styles the system bars and navigates to the fragment, and finish() plays the matching
 * close animations.
 */
package com.next.space.cflow.arch.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.next.space.cflow.arch.navcontroll.NavTransitionType
import com.next.space.cflow.arch.navcontroll.getCloseEnterAnim
import com.next.space.cflow.arch.navcontroll.getCloseExitAnim
import com.next.space.cflow.arch.navcontroll.getOpenEnterAnim
import com.next.space.cflow.arch.navcontroll.getOpenExitAnim
import com.next.space.cflow.arch.navcontroll.navigationExt
import com.next.space.cflow.arch.responsive.ResponsiveConstraintContentLayout
import com.next.space.cflow.arch.skin.isDarkSkin
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.bindExtra

class SheetNavigationActivity : BaseNavigationActivity() {


    private val fragmentName: String by bindExtra(KEY_FRAGMENT_NAME, "")

    private val fragmentArgs: Bundle by bindExtra(KEY_FRAGMENT_ARGS, Bundle())

    private val transitionIndex: Int by bindExtra(KEY_TRANSITION_TYPE,
        NavTransitionType.Push.ordinal
    )


    private val transitionType: NavTransitionType by lazy {
        // Maps the ordinal written by start() back to the enum, so both sides rely on the same
        // entry order. Without the extra it is Push.
        NavTransitionType.values()[transitionIndex]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Dark status-bar text is used only when the current skin is not dark.
        ImmersionBar.with(this)
            .statusBarDarkFont(!isDarkSkin)
            .navigationBarWithKitkatEnable(false)
            .navigationBarColor(R.color.main_color_w2)
            .init()


        var frag: Fragment? = null
        // An empty or unknown class name, a class that is not a Fragment, or one without a usable
        // no-argument constructor lands in the catch. That leaves frag null, so nothing is
        // navigated to.
        try {
            val clazz: Class<*> = Class.forName(fragmentName)
            frag = clazz.newInstance() as Fragment
            frag.arguments = fragmentArgs
        } catch (e: Exception) {
            e.printStackTrace()
        }
        frag?.let {
            // The form-page layout style is applied only when a fragment was created.
            binding.responsiveContentLayout.style = ResponsiveConstraintContentLayout.Style.FORM_PAGE
            navController.navigation(it)
        }
    }

    companion object {
        private const val KEY_FRAGMENT_NAME = "fragment_name"
        private const val KEY_FRAGMENT_ARGS = "fragment_args"

        private const val KEY_TRANSITION_TYPE: String = "transition_type"

        @JvmStatic
        fun start(
            context: Context,
            fragmentName: String,
            argument: Bundle?,
            transitionType: NavTransitionType = NavTransitionType.Push
        ) {
            val intent = Intent(context, SheetNavigationActivity::class.java)
                .putExtra(KEY_FRAGMENT_NAME, fragmentName)
                .putExtra(KEY_FRAGMENT_ARGS, argument)
                .putExtra(KEY_TRANSITION_TYPE, transitionType.ordinal)
            context.startActivity(intent)

            (context as? Activity)?.overridePendingTransition(
                transitionType.getOpenEnterAnim(), transitionType.getOpenExitAnim()
            )
        }
    }

    fun navigation(
        destination: Fragment,
        navTransitionType: NavTransitionType = NavTransitionType.Slide,
        tag: String? = null,
        flag: Int = -1
    ) {
        navController.navigationExt(destination, navTransitionType, tag, flag)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish() so the close animations of the same transition type replace
        // the default exit transition.
        overridePendingTransition(
            transitionType.getCloseEnterAnim(),
            transitionType.getCloseExitAnim()
        )
    }
}
