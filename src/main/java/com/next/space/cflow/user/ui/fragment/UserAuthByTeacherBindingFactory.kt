package com.next.space.cflow.user.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.user.databinding.FragmentUserAuthByTeacherBinding

/**
 * Binds the teacher auth layout to an already inflated fragment view.
 */
class UserAuthByTeacherBindingFactory :
    (Fragment) -> FragmentUserAuthByTeacherBinding {
    override fun invoke(fragment: Fragment): FragmentUserAuthByTeacherBinding {
        // requireView throws if called before onCreateView returns or after the view is destroyed.
        return FragmentUserAuthByTeacherBinding.bind(fragment.requireView())
    }
}
