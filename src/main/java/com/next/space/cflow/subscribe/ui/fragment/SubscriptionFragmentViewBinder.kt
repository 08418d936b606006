/*
 * Function that binds a fragment's existing root view to FragmentMySubscriptionListBinding.
 * requireView throws IllegalStateException if the fragment has no view yet.
 */
package com.next.space.cflow.subscribe.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.FragmentMySubscriptionListBinding

class SubscriptionFragmentViewBinder : (Fragment) -> FragmentMySubscriptionListBinding {
    override fun invoke(fragment: Fragment): FragmentMySubscriptionListBinding {
        return FragmentMySubscriptionListBinding.bind(fragment.requireView())
    }
}
