/*
 * Binds the generated cooperation layout to the fragment's root view; requireView means it only
 * works once that view exists.
 */
package com.next.space.cflow.editor.permission

import androidx.fragment.app.Fragment
import com.next.space.cflow.editor.databinding.EditorFragmentCoperationBinding

class CooperationFragmentBinder : Function1<Fragment, EditorFragmentCoperationBinding> {
    override fun invoke(fragment: Fragment): EditorFragmentCoperationBinding {
        return EditorFragmentCoperationBinding.bind(fragment.requireView())
    }
}
