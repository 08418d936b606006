package com.next.space.cflow.user.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.user.databinding.FragmentTyroWorkoutDetailsBinding

/**
 * Binds to the existing fragment view; requireView throws if called before the view is created or
 * after it is destroyed.
 */
class TyroWorkoutDetailsFragmentBindingFactory : Function1<Fragment, FragmentTyroWorkoutDetailsBinding> {
    override fun invoke(fragment: Fragment): FragmentTyroWorkoutDetailsBinding {
        return FragmentTyroWorkoutDetailsBinding.bind(fragment.requireView())
    }
}
