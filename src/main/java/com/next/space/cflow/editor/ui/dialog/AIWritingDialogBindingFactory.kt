package com.next.space.cflow.editor.ui.dialog

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.editor.databinding.DialogAiCreateBinding

/**
 * Binds to the fragment's existing view, so it fails if called before onCreateView or after the
 * view is destroyed.
 */
class AIWritingDialogBindingFactory : (Fragment) -> DialogAiCreateBinding {
    override fun invoke(fragment: Fragment): DialogAiCreateBinding = DialogAiCreateBinding.bind(fragment.requireView())
}
