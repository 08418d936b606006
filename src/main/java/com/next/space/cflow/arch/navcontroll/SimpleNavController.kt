/*
 * Navigates by stacking fragments in one container of the owner's fragment manager. Each
 * navigation call hides the current fragments and adds the destination as a back-stack entry.
 * navigationUp pops those entries before handing the back press to the host dialog or activity.
 * finishNavigation closes that host.
 */
package com.next.space.cflow.arch.navcontroll

import android.app.Activity

import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.next.space.cflow.arch.activity.fragmentManager
import com.zenrorel.arch.fragment.navigation.AnimBuilder
import com.zenrorel.arch.fragment.navigation.NavController

/**
 * 1.不存在那种根本没有Fragment 的情况，，需要自行判断是否有基础布局（hasBaseLayer）
 */
class SimpleNavController(
    lifecycle: LifecycleOwner,
    @IdRes
    private val fragmentContainerId: Int,
    private val hasBaseLayer: Boolean = true
) : NavController(lifecycle, lifecycle.fragmentManager!!) {

    /**
     * Stored because a plain constructor parameter cannot be read inside member functions such as
     * navigationUp.
     */
    private val owner = lifecycle

    override fun navigation(
        destination: Fragment,
        anim: AnimBuilder?,
        tag: String?,
        @NavigationFlag flag: Int
    ) {

        val ft = fragmentManager.beginTransaction()
        anim?.let {
            ft.setCustomAnimations(
                anim.enter, anim.exit, anim.popEnter, anim.popExit
            )
        }
        for (fragment in fragmentManager.fragments) {
            ft.hide(fragment)
            // Capping older fragments at STARTED leaves only the destination resumed, so
            // FragmentManager.dispatchOnBackHandle skips the hidden ones.
            ft.setMaxLifecycle(fragment,Lifecycle.State.STARTED)
        }
        // The unnamed back-stack entry lets a single popBackStack undo the hides, caps and add
        // together.
        ft.add(fragmentContainerId, destination, tag)
            .setMaxLifecycle(destination, Lifecycle.State.RESUMED).addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /**
     * With a base layer and one entry the count is 2, so it pops; with no entries the count is 1
     * and the press goes to the host.
     */
    override fun navigationUp(@NavigationFlag flag: Int): Boolean {
        //1.如果发现fragmentManager的返回栈中存在Fragment，则直接返回上一个
        if (getNavigationCount() > 1) {
            fragmentManager.popBackStack()
            return true
        }

        //2.如果owner是DialogFragment则交给其Dialog处理返回
        if (owner is DialogFragment) {
            // The press counts as consumed even when the dialog is null.
            val dialog = owner.dialog
            dialog?.onBackPressed()
            return true
        }
        //3.如果owner是一个Activity则交给Activity处理返回
        if (owner is Activity) {
            owner.onBackPressed()
            return true
        }
        return false
    }


    override fun getNavigationCount(): Int {
        return fragmentManager.backStackEntryCount + (if (hasBaseLayer) 1 else 0)
    }

    override fun finishNavigation(): Boolean {
        val owner = lifecycle
        //1.如果owner是DialogFragment则执行dismiss()
        if (owner is DialogFragment) {
            owner.dismissAllowingStateLoss()
            return true
        }
        //2.如果owner是一个Activity则执行finish()
        if (owner is Activity) {
            owner.finish()
            return true
        }
        return false
    }
}
