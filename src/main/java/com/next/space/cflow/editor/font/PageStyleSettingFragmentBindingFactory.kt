/*
 * Binds the page-style settings layout to a fragment's already created root view; requireView
 * throws if it is invoked before that view exists.
 */
package com.next.space.cflow.editor.font

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.FragmentPageStyleSettingBinding

class PageStyleSettingFragmentBindingFactory : (Fragment) -> FragmentPageStyleSettingBinding {

    override fun invoke(fragment: Fragment): FragmentPageStyleSettingBinding {
        return FragmentPageStyleSettingBinding.bind(fragment.requireView())
    }

}
