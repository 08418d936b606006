package com.next.space.cflow.editor.ui.dialog

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.DialogSearchPageBinding
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class BlockSearchDialogBindingFactory : Lambda<DialogSearchPageBinding>(1), Function1<Fragment, DialogSearchPageBinding> {
    override fun invoke(fragment: Fragment): DialogSearchPageBinding {
        // requireView throws if the fragment has no view yet. Call this only between view creation
        // and destruction.
        return DialogSearchPageBinding.bind(fragment.requireView())
    }
}
