package com.next.space.cflow.editor.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.FragmentNoteBinding

/**
 * Binds to the fragment's existing view; requireView throws if the view has not been created yet
 * or was destroyed.
 */
class NoteFragmentSpecialInlinedViewBindingFragmentDefaultClosure : (Fragment) -> ViewBinding {
    override fun invoke(p1: Fragment): ViewBinding {
        return FragmentNoteBinding.bind(p1.requireView())

    }
}
