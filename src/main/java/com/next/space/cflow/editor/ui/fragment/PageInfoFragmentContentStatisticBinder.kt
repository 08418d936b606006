package com.next.space.cflow.editor.ui.fragment

import android.view.View
import android.view.ViewStub
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.LayoutPageInfoContentStatisticBinding

/**
 * 内容统计部分 ViewBinding 工厂（延迟加载）
 */
class PageInfoFragmentContentStatisticBinder : Function1<Fragment, LayoutPageInfoContentStatisticBinding> {
    override fun invoke(it: Fragment): LayoutPageInfoContentStatisticBinding {
        // The cast fails for any fragment that is not a PageInfoFragment.
        val fragment = it as PageInfoFragment
        return fragment.requireView().findViewById<View>(R.id.page_info_content_statistics)
            .let { binding ->
                LayoutPageInfoContentStatisticBinding.bind((binding as ViewStub).inflate())
            }
    }
}
