package com.next.space.cflow.editor.permission

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.FragmentPermissionSettingBinding
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * Binds [FragmentPermissionSettingBinding] to the fragment's view.
 */
class PermissionSettingFragmentBindingFactory : Lambda<FragmentPermissionSettingBinding>(1), Function1<Fragment, FragmentPermissionSettingBinding> {
    override fun invoke(fragment: Fragment): FragmentPermissionSettingBinding {
        // requireView throws if the fragment has no view yet, so this must only be invoked after
        // its view exists.
        return FragmentPermissionSettingBinding.bind(fragment.requireView())
    }

}
