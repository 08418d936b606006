/*
 * Builds the message list's view binding from a fragment's already inflated root view; requireView
 * throws if the view does not exist yet.
 */
package com.next.space.cflow.message.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.message.databinding.FragmentMessageListBinding

class MessageListFragmentBindingFactory : (Fragment) -> FragmentMessageListBinding {
    override fun invoke(fragment: Fragment): FragmentMessageListBinding {
        return FragmentMessageListBinding.bind(fragment.requireView())
    }
}
