/*
 * Hosts the template center: two tabs, official and custom templates, inside a child container,
 * under a title bar with a close button and a search button. On view creation it starts a block
 * sync commit task, stops a hosting bottom sheet from being dragged, wires the buttons and
 * installs the tabs. newInstance stores the subscription-recommend flag as an extra, which
 * bindExtra reads back later. onResume applies the close icon again.
 */
package com.next.space.cflow.template.ui.fragment

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.rxbinding4.view.clicks
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.bindTitleBarLeftBtn
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.databinding.FragmentTemplatePageBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.template.ui.widget.TabItem
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.component.BottomSheetWindowComponent
import com.zenrorel.arch.fragment.navigation.findNavContainer
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.fragment.navigation.isInNavController
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class TemplatePageFragment : BaseFragment<Unit>(com.next.space.cflow.editor.R.layout.fragment_template_page){
    private val binding: FragmentTemplatePageBinding by viewBinding(FragmentTemplatePageBinding::bind)

    /**
     * Defaults to false when the extra is missing.
     */
    private val isSubscriptionRecommend: Boolean by bindExtra(KEY_IS_SUBSCRIPTION_RECOMMEND_PAGE, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Errors are turned into false, so a failed sync never reaches the UI. The stream is tied
        // to this fragment's lifecycle and its result is ignored.
        BlockRepository.startSyncCommitTask()
            .onErrorReturnItem(false)
            .onErrorComplete()
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe()
        // findNavContainer may throw when the page is not inside a nav container. The catch lets
        // the rest of the page still build in that case.
        try {
            findNavContainer().let { navContainer ->
                if (navContainer is BottomSheetWindowComponent) {
                    // Turning off dragging keeps the bottom sheet from being swiped closed while
                    // this page is shown.
                    navContainer.behavior?.setDraggable(false)
                }
            }
        } catch (e:Exception){
            //ignore
        }
        binding.titleBar.leftButton.contentDescription = getString(R.string.close)
        binding.titleBar.leftButton.clicks().subscribe {
            // Outside a nav controller there is nothing to pop, so the close button shows a toast
            // instead.
            if (isInNavController()) {
                findSafeNavController()?.navigationUp()
            }else{
                ToastUtils.showToast(applicationContext.getString(R.string.unrealized))
            }
        }
        binding.titleBar.rightButton.clicksThrottle().subscribe{
            // Each accepted click pushes a new TemplateSearchFragment.
            val fragment = TemplateSearchFragment()
            findSafeNavController()?.navigation(fragment)
        }
        // Titles and fragments pair up by position, so both lists must keep the same order and
        // length.
        binding.tabs.setTabData(
            arrayListOf(TabItem(applicationContext.getString(com.next.space.kmm_resources.R.string.template_center)), TabItem(applicationContext.getString(R.string.templatepagefragment_kt_str_1))),
            childFragmentManager,
            binding.container.id,
            arrayListOf(TemplateOfficialFragment(),TemplateCustomFragment())
        )
        if (isSubscriptionRecommend) {
            binding.tabs.setCurrentTab(2)
        }
    }

    override fun onResume() {
        super.onResume()
        // Done in onResume so the icon is applied again each time the page returns to the
        // foreground, for example after coming back from search.
        bindTitleBarLeftBtn(binding.titleBar, R.drawable.ic_line_page_edit_close)
    }

    companion object {
        /**
         * 是否直接进入订阅推荐页面
         */
        const val KEY_IS_SUBSCRIPTION_RECOMMEND_PAGE = "KEY_IS_SUBSCRIPTION__RECOMMEND_PAGE"

        /**
         * The flag goes into the fragment's extras, where isSubscriptionRecommend reads it once
         * the fragment is running.
         */
        fun newInstance(isSubscriptionRecommend: Boolean): TemplatePageFragment {
            return TemplatePageFragment().apply {
                putExtra(KEY_IS_SUBSCRIPTION_RECOMMEND_PAGE, isSubscriptionRecommend)
            }
        }
    }
}
