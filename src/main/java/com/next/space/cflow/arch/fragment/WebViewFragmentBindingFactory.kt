/*
 * Binds the common web-view layout to the fragment's existing root view, so call it only after
 * onCreateView; requireView throws before that.
 */
package com.next.space.cflow.arch.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.arch.databinding.FragmentCommonWebviewBinding

class WebViewFragmentBindingFactory : (Fragment) -> ViewBinding {
    override fun invoke(fragment: Fragment): ViewBinding {
        return FragmentCommonWebviewBinding.bind(fragment.requireView())
    }
}
