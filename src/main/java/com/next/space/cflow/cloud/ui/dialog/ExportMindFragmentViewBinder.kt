/*
 * Builds the export mind dialog's view binding from the fragment's existing view. requireView
 * throws if this is called before the view is created or after it is destroyed.
 */
package com.next.space.cflow.cloud.ui.dialog

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.editor.databinding.DialogFragmentExportMindBinding

class ExportMindFragmentViewBinder : (Fragment) -> DialogFragmentExportMindBinding
{
    override fun invoke(fragment: Fragment): DialogFragmentExportMindBinding = DialogFragmentExportMindBinding.bind(fragment.requireView())
}
