package com.next.space.cflow.editor.ui.fragment

import android.view.View
import android.view.ViewStub
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.LayoutPageInfoCollectionStatisticBinding

/**
 * 集合统计部分 ViewBinding 工厂（延迟加载）
 */
class PageInfoFragmentCollectionStatisticBinder : Function1<Fragment, LayoutPageInfoCollectionStatisticBinding> {
    override fun invoke(it: Fragment): LayoutPageInfoCollectionStatisticBinding {
        // The cast fails for any fragment that is not a PageInfoFragment.
        val fragment = it as PageInfoFragment
        return fragment.requireView().findViewById<View>(R.id.page_info_collection_statistics)
            .let { binding ->
                LayoutPageInfoCollectionStatisticBinding.bind((binding as ViewStub).inflate())
            }
    }
}
