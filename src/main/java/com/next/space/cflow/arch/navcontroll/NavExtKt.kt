/*
 * Opens a fragment from any lifecycle owner and picks the route when called. It looks for an
 * ancestor owner that is at least created, then for that owner's navigation controller. With a
 * controller the fragment is pushed normally. Without one, it is wrapped in a bottom sheet dialog
 * on a fragment manager.
 */
package com.next.space.cflow.arch.navcontroll

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.next.space.cflow.arch.activity.findAncestorWithType
import com.next.space.cflow.arch.activity.findNavController
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.zenrorel.application.activity.getTopFragmentActivity

/**
 * The receiver may be null, in which case the sheet falls back to the top activity's manager.
 */
fun LifecycleOwner?.navToFragment(
    fragment: Fragment,
    sheetStyle: SheetStyle? = null
) {
    navFragment(
        from = this, dest = fragment, sheetStyle = sheetStyle
    )
}

/**
 * 对Fragment实现跳转的功能
 */
fun navFragment(
    from: LifecycleOwner?, dest: Fragment, sheetStyle: SheetStyle? = null
) {
    // 查找至少处于CREATED状态的LifecycleOwner
    val lifecycleOwner =
        from?.findAncestorWithType(LifecycleOwner::class.java) {
            // Owners whose lifecycle state is below CREATED are skipped by this predicate.
            lifecycle.currentState
                .isAtLeast(Lifecycle.State.CREATED)
        }

    // 尝试查找导航控制器
    val navigationController = lifecycleOwner?.findNavController()
    // A null from also lands here; if no owner manager or top activity exists, the call returns
    // without showing anything.
    if (navigationController == null) {
        // 如果找不到导航控制器，使用FragmentManager显示BottomSheetDialogFragment
        val fm = lifecycleOwner?.fragmentManager ?: getTopFragmentActivity()
        ?.getSupportFragmentManager() ?: return

        // 创建并显示BottomSheetDialogFragment
        val bottomSheetFragment = if (sheetStyle == null) {
            BaseBottomSheetNavigationDialogFragment { dest }
        } else {
            BaseBottomSheetNavigationDialogFragment(sheetStyle = sheetStyle) { dest }
        }

        // The destination's class name serves as the dialog tag.
        bottomSheetFragment.show(fm, dest::class.java.name)
    } else {
        // 如果能找到导航控制器，使用常规导航方式
        navigationController.navigation(dest)
    }
}
