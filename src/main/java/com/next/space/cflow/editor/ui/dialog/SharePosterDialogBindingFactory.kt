package com.next.space.cflow.editor.ui.dialog

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.DialogSharePageBitmapBinding

class SharePosterDialogBindingFactory : (Fragment) -> DialogSharePageBitmapBinding {
    override fun invoke(fragment: Fragment): DialogSharePageBitmapBinding {
        // Binds to the already created view, so this is valid only after onCreateView. requireView
        // throws if there is no view.
        return DialogSharePageBitmapBinding.bind(fragment.requireView())
    }
}
