package com.next.space.cflow.editor.permission

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.EditorFragmentCoperationBinding

class CooperationFragmentBinder : Function1<Fragment, ViewBinding> {
    override fun invoke(fragment: Fragment): ViewBinding {
        // requireView throws unless the fragment's view currently exists.
        return EditorFragmentCoperationBinding.bind(fragment.requireView())
    }
}
