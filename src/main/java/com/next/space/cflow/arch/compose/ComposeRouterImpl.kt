/*
 * Implements routing by choosing a container for the page. A given parent navigation controller
 * receives a ComposeProxyFragment directly. Otherwise, Dialog routes and raw content open in a
 * BaseBottomSheetNavigationDialogFragment, and Page routes start ComposeProxyActivity with the
 * page info in the intent extras. showPopup is routeComposeContent with no parent controller.
 */
package com.next.space.cflow.arch.compose

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.activity.hostActivity
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.navcontroll.getOpenEnterAnim
import com.next.space.cflow.arch.navcontroll.getOpenExitAnim
import com.zenrorel.application.getApplicationContext
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.arch.fragment.navigation.INavigationController
import java.util.concurrent.Callable

class ComposeRouterImpl : ComposeRouter {

    override fun routeComposeByPageInfo(
        lifecycleOwner: LifecycleOwner,
        newPageInfo: RouteComposePageInfo,
        parentINavigationController: INavigationController?
    ) {

        val extras = bundleOf(
            RouteComposeArgKeyPageInfo to newPageInfo
        )

        // Each call builds a new ComposeProxyFragment carrying the page info arguments; the dialog
        // receives the getter itself rather than a fragment.
        val contentGetter = Callable<Fragment> {
            val fragment = ComposeProxyFragment()
            fragment.arguments = extras
            return@Callable fragment
        }

        if (parentINavigationController != null) {
            parentINavigationController.navigation(contentGetter.call())
        } else {
            // Defaults to a form sheet when the page info has none; only the dialog branch uses
            // it.
            val sheetStyle = newPageInfo.sheetStyle ?: SheetStyle.FORM_SHEET()

            if (newPageInfo.type == ComposeRouteType.Dialog) {
                val fragment = BaseBottomSheetNavigationDialogFragment(sheetStyle, contentGetter)
                // Throws if the owner yields no fragment manager.
                val fragmentManager = lifecycleOwner.fragmentManager!!
                fragment.show(fragmentManager, null)
            } else {
                val intent = Intent(getApplicationContext(), ComposeProxyActivity::class.java)
                intent.putExtras(extras)

                // 以新Activity的模式打开
                val activity = lifecycleOwner.hostActivity ?: getTopActivity()
                (activity ?: getApplicationContext()).apply {
                    if (this is Activity) {
                        this.startActivity(intent)
                        // 使用跳转的打开动画
                        newPageInfo.transitionType?.let {
                            this.overridePendingTransition(it.getOpenEnterAnim(), it.getOpenExitAnim())
                        }
                    } else {
                        // Starting an activity from a non-activity context needs NEW_TASK, and no
                        // transition can be overridden there.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        this.startActivity(intent)
                    }
                }
            }
        }

    }

    override fun routeComposeContent(
        lifecycleOwner: LifecycleOwner,
        sheetStyle: SheetStyle?,
        parentINavigationController: INavigationController?,
        tag: String?,
        content: @Composable () -> Unit
    ) {
        // Unlike the page-info route, one fragment instance is captured here and returned by the
        // getter.
        val fragment = ComposeProxyFragment(content)
        if (parentINavigationController == null) {
            // Without a sheet style, the dialog's own default constructor is used.
            val dialogFragment = if (sheetStyle == null) {
                BaseBottomSheetNavigationDialogFragment {
                    fragment
                }
            } else {
                BaseBottomSheetNavigationDialogFragment(sheetStyle) {
                    fragment
                }
            }
            dialogFragment.show(lifecycleOwner.fragmentManager!!, tag)
        } else {
            parentINavigationController.navigation(fragment)
        }
    }

    override fun showPopup(
        lifecycleOwner: LifecycleOwner,
        sheetStyle: SheetStyle?,
        tag: String?,
        content: @Composable () -> Unit
    ) {
        routeComposeContent(lifecycleOwner, sheetStyle, null, tag, content)
    }

}
