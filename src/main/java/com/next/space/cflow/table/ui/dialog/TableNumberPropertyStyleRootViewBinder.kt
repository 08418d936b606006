package com.next.space.cflow.table.ui.dialog

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.editor.databinding.TableNumberPropertyStyleBinding

class TableNumberPropertyStyleRootViewBinder :
    (Fragment) -> ViewBinding {
    override fun invoke(fragment: Fragment): ViewBinding {
        // The fragment's view must already exist here, since requireView throws otherwise.
        return TableNumberPropertyStyleBinding.bind(fragment.requireView())
    }
}
