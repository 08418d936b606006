/*
 * Supplies a (Fragment) -> binding function that binds the settings dialog's layout onto the
 * fragment's existing root view.
 */
package com.next.space.cflow.editor.permission.pay

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.DialogFragmentSharePaySettingBinding

class SharePaySettingFragmentBindingFactory : (Fragment) -> DialogFragmentSharePaySettingBinding {
    override fun invoke(fragment: Fragment): DialogFragmentSharePaySettingBinding {
        // Throws while the fragment has no view.
        return DialogFragmentSharePaySettingBinding.bind(fragment.requireView())
    }
}
