/*
 * Builds a ProgressDialogBinding from a fragment's root view for use as a view-binding factory.
 * requireView throws if the view does not exist.
 */
package com.next.space.cflow.file

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.ProgressDialogBinding

class FileDownloadDialogViewBinder : (Fragment) -> ProgressDialogBinding {

    override fun invoke(fragment: Fragment): ProgressDialogBinding {
        return ProgressDialogBinding.bind(fragment.requireView())
    }
}
