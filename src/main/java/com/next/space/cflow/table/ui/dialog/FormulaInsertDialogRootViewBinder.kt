package com.next.space.cflow.table.ui.dialog

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.DialogInsertFormulaBinding

/**
 * ViewBinding 工厂：DialogInsertFormulaBinding
 */
class FormulaInsertDialogRootViewBinder : (Fragment) -> ViewBinding {
    /**
     * Binds to the fragment's existing view, so it must only run after the view has been created.
     */
    override fun invoke(f: Fragment): ViewBinding =
        DialogInsertFormulaBinding.bind(f.requireView())
}
