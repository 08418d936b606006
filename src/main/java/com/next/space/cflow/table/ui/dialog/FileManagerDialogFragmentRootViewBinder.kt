package com.next.space.cflow.table.ui.dialog

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.editor.databinding.FragmentFileManagerBinding

/**
 * Binds FragmentFileManagerBinding to the fragment's existing view, so it must run after the view
 * is created.
 */
class FileManagerDialogFragmentRootViewBinder : (Fragment) -> ViewBinding {
    override fun invoke(fragment: Fragment): ViewBinding {
        return FragmentFileManagerBinding.bind(fragment.requireView())
    }
}
