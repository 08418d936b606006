/*
 * Lists a space's withdrawal records page by page, 20 per request, in a list that supports
 * pull-to-refresh and load-more. mPageIndex tracks the next page to fetch: a refresh resets it to
 * 1, and loadData advances it only when a response does not come from cache. Each fetched item has
 * its user looked up before the adapter receives the page. The server's more flag decides whether
 * load-more stays enabled.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.user.R
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.databinding.UserFragmentSpaceMoneyDetailsBinding
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.ui.adapter.WithDrawMoneyDetailsAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.apiService
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import retrofit2.CacheType

class WithdrawDetailsFragment : BaseFragment<Unit>(R.layout.user_fragment_space_money_details) {

    companion object {

        private const val KEY_spaceId = "spaceId"

        fun newInstance(spaceId: String): WithdrawDetailsFragment {
            val args = Bundle()
            args.putString(KEY_spaceId, spaceId)
            val fragment = WithdrawDetailsFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    private val binding: UserFragmentSpaceMoneyDetailsBinding by viewBinding { fragment: WithdrawDetailsFragment ->
        UserFragmentSpaceMoneyDetailsBinding.bind(fragment.requireView())
    }

    /**
     * Falls back to an empty string when the argument is missing, and is sent to withdrawOrderList
     * unchanged.
     */
    private val spaceId: String by bindExtra(KEY_spaceId, "")

    private val adapter by lazy { WithDrawMoneyDetailsAdapter() }

    /**
     * 1-based index of the next page to request; both the refresh and load-more callbacks share
     * it.
     */
    private var mPageIndex = 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.adapter = adapter
        binding.refreshLayout.setEnableRefresh(true)
        binding.refreshLayout.setEnableLoadMore(true)
        binding.listStateLayout.setEmptyText("记录空荡荡")
        binding.listStateLayout.setEmptyImage(com.next.space.cflow.resources.R.drawable.ic_page_empty)
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPageIndex = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }
        })

        loadData()

    }

    private fun loadData() {
        // Captured once per call, so every emission of a request that started at page 1, cached or
        // remote, is bound as a refresh.
        val isRefresh = mPageIndex == 1
        // Work runs on the io scheduler, including the per-item getUserBlocking lookups, before
        // results move to the main thread; a null userId is looked up as an empty string.
        apiService(UserApiService::class.java)
            .withdrawOrderList(spaceId, mPageIndex, 20, if (isRefresh) CacheType.firstCache else CacheType.onlyRemote)
            .doOnNext {
                // Only non-cached results advance the index. For example, if a refresh yields a
                // cached page 1 and then a remote page 1, mPageIndex goes from 1 to 2, not to 3.
                if (!it.isFromCache) {
                    mPageIndex++
                }
            }

            .map(HttpResultFunction())
            .doOnNext { pageResultDto ->
                pageResultDto.list.forEach { item ->
                    item.userDTO = UserProvider.instance.getUserBlocking(item.userId ?: "")
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(viewLifecycleOwner)
            .subscribe({ pageResultDto ->
                adapter.bindData(isRefresh, pageResultDto.list)
                // Both spinners are stopped on success, whichever gesture started the load.
                binding.refreshLayout.finishRefresh()
                binding.refreshLayout.finishLoadMore()
                // Load-more stays available only while the response reports more pages.
                binding.refreshLayout.setEnableLoadMore(pageResultDto.more)
            }, {
                // On failure only the spinners stop and mPageIndex is unchanged, so the next
                // attempt requests the same page again.
                binding.refreshLayout.finishRefresh()
                binding.refreshLayout.finishLoadMore()
            })

    }
}
