package com.next.space.cflow.user.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.user.databinding.UserDialogBottomSwichWorkSpaceBinding

class WorkSpaceSwitchBottomDialogFragmentBindingFactory :
    (Fragment) -> UserDialogBottomSwichWorkSpaceBinding {
    override fun invoke(fragment: Fragment): UserDialogBottomSwichWorkSpaceBinding {
        // Uses requireView, so this throws if invoked before the fragment's view exists or after
        // it is destroyed.
        return UserDialogBottomSwichWorkSpaceBinding.bind(fragment.requireView())
    }
}
