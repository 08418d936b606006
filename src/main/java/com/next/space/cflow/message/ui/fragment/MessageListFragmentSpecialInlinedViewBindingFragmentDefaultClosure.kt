package com.next.space.cflow.message.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.message.databinding.FragmentMessageListBinding

class MessageListFragmentSpecialInlinedViewBindingFragmentDefaultClosure : (Fragment) -> ViewBinding {
    override fun invoke(fragment: Fragment): ViewBinding {
        // requireView throws if called before the view exists or after it is destroyed.
        return FragmentMessageListBinding.bind(fragment.requireView())
    }
}
