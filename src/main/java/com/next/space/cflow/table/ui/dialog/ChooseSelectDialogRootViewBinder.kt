package com.next.space.cflow.table.ui.dialog

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.editor.databinding.DialogChooseSelectBinding

/**
 * 从 Fragment 的根视图绑定 DialogChooseSelectBinding
 */
class ChooseSelectDialogRootViewBinder : (Fragment) -> ViewBinding {
    /**
     * Uses requireView(), so calling this before onCreateView or after the view is destroyed
     * throws instead of returning null.
     */
    override fun invoke(fragment: Fragment): ViewBinding = DialogChooseSelectBinding.bind(fragment.requireView())
}
