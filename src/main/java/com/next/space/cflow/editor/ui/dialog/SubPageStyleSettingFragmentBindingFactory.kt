package com.next.space.cflow.editor.ui.dialog

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.FragmentSubPageStyleSettingBinding

class SubPageStyleSettingFragmentBindingFactory : (Fragment) -> FragmentSubPageStyleSettingBinding {
    override fun invoke(fragment: Fragment): FragmentSubPageStyleSettingBinding {
        // requireView throws if the fragment has no view yet, so binding must happen after the
        // view is created.
        return FragmentSubPageStyleSettingBinding.bind(fragment.requireView())
    }
}
