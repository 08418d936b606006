package com.next.space.cflow.editor.ui.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.LayoutPageInfoBasicBinding

/**
 * 基础信息部分 ViewBinding 工厂
 */
class PageInfoFragmentBasicBinder : Function1<Fragment, LayoutPageInfoBasicBinding> {
    override fun invoke(it: Fragment): LayoutPageInfoBasicBinding {
        // The cast fails for any fragment that is not a PageInfoFragment.
        val fragment = it as PageInfoFragment
        // Binds a view that is already in the layout, so there is no inflate step, unlike the
        // stub-based factories.
        return fragment.requireView().findViewById<View>(R.id.page_info_basic)
            .let { binding -> LayoutPageInfoBasicBinding.bind(binding) }
    }
}
