/*
 * Binds DialogFragmentExportFileBinding to the fragment's existing root view; requireView throws
 * if the fragment has no view yet.
 */
package com.next.space.cflow.cloud.ui.dialog

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.DialogFragmentExportFileBinding

class ExportFileFragmentViewBinder : (Fragment) -> DialogFragmentExportFileBinding {
    override fun invoke(fragment: Fragment): DialogFragmentExportFileBinding = DialogFragmentExportFileBinding.bind(fragment.requireView())
}
