package com.next.space.cflow.editor.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.ActivityCommonPageDisplayBinding

/**
 * Binds to the fragment's already inflated view; calling it before the view exists throws.
 */
class CommonPageDisplayFragmentViewBinder : (Fragment) -> ActivityCommonPageDisplayBinding {
    override fun invoke(fragment: Fragment): ActivityCommonPageDisplayBinding {
        return ActivityCommonPageDisplayBinding.bind(fragment.requireView())
    }
}
