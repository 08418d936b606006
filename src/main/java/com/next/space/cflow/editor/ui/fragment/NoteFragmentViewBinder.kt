package com.next.space.cflow.editor.ui.fragment

import androidx.fragment.app.Fragment
import com.next.space.cflow.editor.databinding.FragmentNoteBinding

/**
 * Binds to the fragment's existing view; requireView throws if the view has not been created yet
 * or was destroyed.
 */
class NoteFragmentViewBinder : (Fragment) -> FragmentNoteBinding {
    override fun invoke(fragment: Fragment): FragmentNoteBinding {
        return FragmentNoteBinding.bind(fragment.requireView())

    }
}
