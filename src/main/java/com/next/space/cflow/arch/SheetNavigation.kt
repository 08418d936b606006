package com.next.space.cflow.arch

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.next.space.cflow.arch.activity.SheetNavigationActivity
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.navcontroll.NavTransitionType
import com.zenrorel.application.activity.topActivity
import java.util.concurrent.Callable

/**
 * Shows a screen either as a sheet over the current one (tablets) or as its own page in a
 * SheetNavigationActivity (phones). The page form rebuilds the fragment from its class and
 * arguments, so [createFragment] must give a fragment that keeps its state in its arguments.
 */
class SheetNavigation(private val createFragment: () -> Fragment) {

    fun show(
        fragmentManager: FragmentManager,
        asSheet: Boolean,
        tag: String? = null,
        transitionType: NavTransitionType = NavTransitionType.Slide,
    ) {
        if (asSheet) {
            BaseBottomSheetNavigationDialogFragment(SheetStyle.FORM_SHEET(false, false), Callable { createFragment() })
                .show(fragmentManager, tag)
            return
        }
        val context = fragmentManager.fragments.firstOrNull { it.context != null }?.context ?: topActivity ?: return
        val fragment = createFragment()
        SheetNavigationActivity.start(context, fragment.javaClass.name, fragment.arguments, transitionType)
    }
}
