/*
 * Shows the AI quota of one space. A header row shows the remaining count and the current month's
 * usage, and a paged list of detail rows follows it. The header and the detail adapter are joined
 * in a ConcatAdapter, so the header scrolls with the list. mPageIndex holds the next page to
 * request: a refresh resets it to 1, and each successful load moves it up by one. The space id is
 * written into the fragment arguments in init and read back through bindExtra.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.ConcatAdapter

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.user.R
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.databinding.UserFragmentWorkspaceAiQuotaBinding
import com.next.space.cflow.user.databinding.UserItemAiQuotaHeaderBinding
import com.next.space.cflow.user.ui.adapter.AiQuotaDetailAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zenrorel.adapter.XXFViewAdapter
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findNavController

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import kotlin.LazyThreadSafetyMode
import retrofit2.CacheType

class WorkspaceAiQuotaFragment(spaceId: String) :
        BaseFragment<Unit>(R.layout.user_fragment_workspace_ai_quota) {
    /** The system recreates the fragment through this; the space id comes back from its arguments. */
    constructor() : this("")

    init {
        // Runs after either constructor, so the id is stored in the arguments before spaceId is
        // first read.
        putExtra("space_id", spaceId)
    }

    /** Kept in the arguments, so that the fragment the system recreates shows the same space. */
    val spaceId: String by bindExtra("space_id", "")

    private val binding: UserFragmentWorkspaceAiQuotaBinding by viewBinding(UserFragmentWorkspaceAiQuotaBinding::bind)

    private val adapter: AiQuotaDetailAdapter by lazy(LazyThreadSafetyMode.NONE) { AiQuotaDetailAdapter() }

    /**
     * Inflated with attachToRoot false, because the RecyclerView adds the view itself. It reads
     * binding, so its first use must come after the view exists.
     */
    private val headerView by lazy(LazyThreadSafetyMode.NONE) {
        UserItemAiQuotaHeaderBinding.inflate(binding.root.layoutInflater, binding.recyclerView, false)
    }

    /**
     * The page that the next loadData call requests. A value of 1 tells the adapter to replace its
     * rows instead of appending.
     */
    var mPageIndex = 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.titleBar.leftButton.clicksThrottle()
            .subscribe { findNavController().navigationUp() }

        // The header adapter is listed first, so the header row always sits above the detail rows.
        binding.recyclerView.adapter = ConcatAdapter(
            XXFViewAdapter(headerView.root, headerView.hashCode()),
            adapter
        )

        // Loaded only once, when the view is created. A pull-to-refresh calls only loadData, so
        // the header counts stay as first shown.
        apiService<UserApiService>().aiUsage(spaceId, CacheType.firstCache)
            .map(HttpResultFunction())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val left = it.surplus
                val month = it.usage

                headerView.surplusCount.text = left.toString()
                headerView.currentMonthCount.text = month.toString()
            }

        // The first page is requested before the refresh listener is attached, with mPageIndex
        // still at 1.
        loadData()

        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes the reply replace the list. For example, after pages 1 and
                // 2 the index is 3, and a refresh requests page 1 again.
                mPageIndex = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }
        })

    }

    private fun loadData() {
        apiService<UserApiService>().aiDetail(
            spaceId,
            mPageIndex
        ).map(HttpResultFunction())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // The request can finish after the view is destroyed. Reading binding then would
                // fail, so the refresh widget is only stopped while a view exists.
                if (view == null) return@doFinally
                binding.refreshLayout.finishLoadMore()
                binding.refreshLayout.finishRefresh()
            }
            .subscribe { it ->
                adapter.bindData(mPageIndex == 1, it)
                // Incremented only on success, so a failed load-more requests the same page again
                // next time.
                mPageIndex++
            }
    }

}
