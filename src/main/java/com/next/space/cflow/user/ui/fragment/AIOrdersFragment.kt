/*
 * Shows a paged list of one space's AI-usage orders and offers an upgrade entry from the title
 * bar. onViewCreated wires up the title bar and list, then loads the first page. loadData asks
 * PayApiService for 20 orders at the current pageIndex for spaceId and the AI_USAGE plan type. On
 * success it advances pageIndex and passes the list to the adapter. newInstance stores the space
 * id in the arguments, which bindExtra reads back.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.block.model.user.pay.SpacePlanType
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.widget.bindTitleBarLeftBtn
import com.next.space.cflow.user.R
import com.next.space.cflow.user.api.PayApiService
import com.next.space.cflow.user.databinding.FragmentAiOrdersBinding
import com.next.space.cflow.user.ui.adapter.AIOrdersAdapter
import com.next.space.kmm.common.AppUiContext
import com.next.space.kmm.common.KmmApp
import com.next.space.kmm.navigation.NavDestination
import com.next.space.kmmui.navigation.AppNavController
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.apiService
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.fragment.navigation.isInNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class AIOrdersFragment : BaseFragment<Unit>(R.layout.fragment_ai_orders) {
    private val binding: FragmentAiOrdersBinding by viewBinding(FragmentAiOrdersBinding::bind)
    private val adapter: AIOrdersAdapter by lazy { AIOrdersAdapter() }
    /**
     * Next page to request. It starts at 1, goes back to 1 on refresh and rises only after a
     * successful response, so a failed request asks for the same page again.
     */
    private var pageIndex = 1
    /**
     * Read from the arguments under KEY_SPACE_ID. It falls back to an empty string when the
     * argument is absent and is passed unchanged to the request and the upgrade screens.
     */
    private val spaceId: String by bindExtra(KEY_SPACE_ID, "")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // The first load passes isRefresh as false, yet pageIndex is still 1, so it still fetches
        // page 1.
        loadData(false)
    }

    private fun initView() {
        bindTitleBarLeftBtn(binding.titleBar)
        binding.titleBar.leftButton.setOnClickListener {
            findSafeNavController()?.navigationUp()
        }
        binding.titleBar.rightButton.setOnClickListener {
            // This branch navigates to the AI payment destination instead of the upgrade fragment
            // and returns before that fragment is built.
            if (KmmApp.isAbroad()) {
                AppNavController.navigateTo(
                    NavDestination.PaymentAI(PayFrom.FILE.value, spaceId),
                    AppUiContext(requireView())
                )
                return@setOnClickListener
            }
            // 嵌入 NavController 时直接导航，否则以 BottomSheet 展示
            val upgradeFragment = WorkspaceUpgradePagerAIFragment.newInstance(spaceId, PayFrom.FILE, null)
            if (isInNavController()) {
                findSafeNavController()?.navigation(upgradeFragment)
                return@setOnClickListener
            }
            BaseBottomSheetNavigationDialogFragment { upgradeFragment }.show(
                childFragmentManager, upgradeFragment.javaClass.name
            )
        }
        binding.listLayout.run {
            // Inside a NavController, pull-to-refresh and nested scrolling are turned off, so
            // onRefresh can fire only outside that host.
            val embeddedInNavChrome = isInNavController()
            if (embeddedInNavChrome) {
                refreshLayout.setEnableNestedScroll(false)
                refreshLayout.setEnableRefresh(false)
            }
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            // Load-more is off in every host, and nothing here turns it back on, so onLoadMore is
            // not triggered by this layout.
            this.refreshLayout.setEnableLoadMore(false)
            listStateLayout.setEmptyImage(com.next.space.cflow.resources.R.drawable.ic_empty_default)
            recyclerView.adapter = adapter
            this.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    loadData(true)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadData(false)
                }
            })
        }
    }

    private fun loadData(isRefresh: Boolean) {
        // A refresh restarts paging so that the request below fetches page 1.
        if (isRefresh) {
            pageIndex = 1
        }
        apiService<PayApiService>()
            .getOrderList(pageIndex, 20, spaceId, SpacePlanType.AI_USAGE.value)
            .map(HttpResultFunction())
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe {
                // Example: after page 1 loads, pageIndex becomes 2, so the next non-refresh load
                // requests page 2.
                pageIndex++
                adapter.bindData(isRefresh, it.list)
            }
    }

    companion object {
        private const val KEY_SPACE_ID = "space_id"
        /**
         * Builds the fragment with spaceId put into the arguments under KEY_SPACE_ID, where the
         * bindExtra delegate reads it.
         */
        fun newInstance(spaceId: String): AIOrdersFragment {
            return AIOrdersFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_SPACE_ID, spaceId)
                }
            }
        }
    }
}
