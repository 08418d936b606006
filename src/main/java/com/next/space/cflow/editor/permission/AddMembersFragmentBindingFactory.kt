package com.next.space.cflow.editor.permission

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.EditorFragmentAddMembersBinding

class AddMembersFragmentBindingFactory : Function1<Fragment, EditorFragmentAddMembersBinding> {
    /**
     * Binds an already created view, so the call fails if the fragment's view does not exist yet.
     */
    override fun invoke(fragment: Fragment): EditorFragmentAddMembersBinding {
        return EditorFragmentAddMembersBinding.bind(fragment.requireView())
    }
}
