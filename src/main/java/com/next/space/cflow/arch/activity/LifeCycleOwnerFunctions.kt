@file:JvmName("LifeCycleOwnerFunctions")

package com.next.space.cflow.arch.activity

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

/**
 * Function forms of the view and owner lookups in LifeCycleExt, for callers that pass the view or
 * owner as an argument.
 */
fun getAssociateLifecycleOwner(view: View): LifecycleOwner? = view.associateLifecycleOwner

fun getAssociateFragment(view: View): Fragment? = view.associateFragment

fun getFragmentManager(owner: LifecycleOwner): FragmentManager? = owner.fragmentManager
