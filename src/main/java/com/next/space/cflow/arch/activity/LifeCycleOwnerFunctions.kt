@file:JvmName("LifeCycleOwnerFunctions")

package com.next.space.cflow.arch.activity

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.zenrorel.arch.fragment.navigation.INavigationController

/**
 * Function forms of the view and owner lookups in LifeCycleExt, for callers that pass the view or
 * owner as an argument.
 */
fun getAssociateLifecycleOwner(view: View): LifecycleOwner? = view.associateLifecycleOwner

fun getAssociateFragment(view: View): Fragment? = view.associateFragment

fun getFragmentManager(owner: LifecycleOwner): FragmentManager? = owner.fragmentManager

fun findNavController(owner: LifecycleOwner): INavigationController? = owner.findNavController()

/**
 * The map shared by everything with the same [owner] (see ViewModelStoreOwner.findViewTreeViewModelStoreMap).
 */
fun findViewTreeViewModelStoreMap(owner: ViewModelStoreOwner, lifecycleOwner: LifecycleOwner?): MutableMap<String, Any> =
    owner.findViewTreeViewModelStoreMap(lifecycleOwner)
