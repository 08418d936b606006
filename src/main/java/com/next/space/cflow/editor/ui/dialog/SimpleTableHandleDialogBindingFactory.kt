package com.next.space.cflow.editor.ui.dialog

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.EditorDialogSimpleTableHandleBinding

/**
 * Binds to the fragment's existing view, so it must not run before the view is created.
 */
class SimpleTableHandleDialogBindingFactory : (Fragment) -> EditorDialogSimpleTableHandleBinding {
  override fun invoke(fragment: Fragment): EditorDialogSimpleTableHandleBinding = EditorDialogSimpleTableHandleBinding.bind(fragment.requireView())
}
