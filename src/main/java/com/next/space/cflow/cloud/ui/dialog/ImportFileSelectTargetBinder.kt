/*
 * Adapts a fragment into its import-target view binding by binding the fragment's already created
 * root view.
 */
package com.next.space.cflow.cloud.ui.dialog

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.FragmentImportFileToTargetBinding

class ImportFileSelectTargetBinder : Function1<Fragment, FragmentImportFileToTargetBinding> {
    override fun invoke(fragment: Fragment): FragmentImportFileToTargetBinding {
        // requireView throws when the fragment has no view yet, so invoke this only after
        // onCreateView has run.
        return FragmentImportFileToTargetBinding.bind(fragment.requireView())
    }
}
