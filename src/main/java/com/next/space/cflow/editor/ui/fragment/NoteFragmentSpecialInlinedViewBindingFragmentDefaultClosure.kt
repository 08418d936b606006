package com.next.space.cflow.editor.ui.fragment

import androidx.fragment.app.Fragment
import com.next.space.cflow.editor.databinding.FragmentNoteBinding

/**
 * Binds to the fragment's existing view; requireView throws if the view has not been created yet
 * or was destroyed.
 */
class NoteFragmentSpecialInlinedViewBindingFragmentDefaultClosure : (Fragment) -> FragmentNoteBinding {
    override fun invoke(p1: Fragment): FragmentNoteBinding {
        return FragmentNoteBinding.bind(p1.requireView())

    }
}
