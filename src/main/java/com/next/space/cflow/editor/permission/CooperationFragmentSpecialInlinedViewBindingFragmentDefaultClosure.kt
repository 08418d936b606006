package com.next.space.cflow.editor.permission

import androidx.fragment.app.Fragment
import com.next.space.cflow.editor.databinding.EditorFragmentCoperationBinding

/**
 * Binds to the fragment's existing view; requireView throws if the view has not been created yet
 * or was destroyed.
 */
class CooperationFragmentSpecialInlinedViewBindingFragmentDefaultClosure : (Fragment) -> EditorFragmentCoperationBinding {
    override fun invoke(fragment: Fragment): EditorFragmentCoperationBinding {
        return EditorFragmentCoperationBinding.bind(fragment.requireView())
    }
}
