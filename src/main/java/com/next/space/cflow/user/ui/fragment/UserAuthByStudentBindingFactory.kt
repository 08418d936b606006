package com.next.space.cflow.user.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.user.databinding.FragmentUserAuthByStudentBinding

class UserAuthByStudentBindingFactory: (Fragment) -> FragmentUserAuthByStudentBinding {
    override fun invoke(fragment: Fragment): FragmentUserAuthByStudentBinding {
        // requireView throws if the fragment has no view yet or it was destroyed, so bind only
        // while the view exists.
        return FragmentUserAuthByStudentBinding.bind(fragment.requireView())
    }
}
