package com.next.space.cflow.editor.ui.fragment

import android.view.View
import android.view.ViewStub
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.LayoutPageInfoCooperationBinding

/**
 * 协作部分 ViewBinding 工厂（延迟加载）
 */
class PageInfoFragmentCooperationBinder : Function1<Fragment, LayoutPageInfoCooperationBinding> {
    override fun invoke(it: Fragment): LayoutPageInfoCooperationBinding {
        // The cast fails for any fragment that is not a PageInfoFragment.
        val fragment = it as PageInfoFragment
        return fragment.requireView().findViewById<View>(R.id.page_info_cooperation)
            .let { binding ->
                LayoutPageInfoCooperationBinding.bind((binding as ViewStub).inflate())
            }
    }
}
