/*
 * Creates the trash screen's view binding from a fragment's root view; requireView throws when the
 * fragment has no view yet.
 */
package com.next.space.cflow.trash.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.editor.databinding.FragmentTrashBinding

class TrashPageFragmentViewBinder :
    (Fragment) -> FragmentTrashBinding {
    override fun invoke(fragment: Fragment): FragmentTrashBinding {
        return FragmentTrashBinding.bind(fragment.requireView())
    }
}
