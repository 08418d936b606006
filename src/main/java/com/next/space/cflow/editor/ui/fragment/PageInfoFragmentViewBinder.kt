package com.next.space.cflow.editor.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.databinding.FragmentPageInfoBinding

/**
 * 页面根布局 ViewBinding 工厂
 */
class PageInfoFragmentViewBinder : Function1<Fragment, FragmentPageInfoBinding> {
    /**
     * requireView throws if called before the view is created or after it is destroyed.
     */
    override fun invoke(it: Fragment): FragmentPageInfoBinding = FragmentPageInfoBinding.bind(it.requireView())
}
