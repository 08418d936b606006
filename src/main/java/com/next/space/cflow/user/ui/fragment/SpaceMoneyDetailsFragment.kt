/*
 * Shows a paged list of paid-share records for one space, fetched 20 per page. The refresh and
 * load-more callbacks share mPageIndex with loadData: a refresh resets it to 1, and loadData
 * advances it only after a remote page arrives. Each response has its records linked to users and
 * page blocks from its record map before they reach the adapter. Tapping a record posts an
 * open-page event on the bus and finishes navigation.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.model.OpenPageEvent
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.user.R
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.databinding.UserFragmentSpaceMoneyDetailsBinding
import com.next.space.cflow.user.ui.adapter.SpaceMoneyDetailsAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.bus.RxBus
import com.zenrorel.view.loading.ViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.CacheType

class SpaceMoneyDetailsFragment : BaseFragment<Unit>(R.layout.user_fragment_space_money_details) {
    companion object {
        private const val KEY_spaceId = "spaceId"

        /**
         * The space id travels in the arguments bundle and is read back lazily by the bindExtra
         * delegate.
         */
        fun newInstance(spaceId: String): SpaceMoneyDetailsFragment {
            val bundle = Bundle()
            bundle.putString(KEY_spaceId, spaceId)
            return SpaceMoneyDetailsFragment().apply {
                arguments = bundle
            }
        }
    }

    private val binding: UserFragmentSpaceMoneyDetailsBinding by viewBinding(UserFragmentSpaceMoneyDetailsBinding::bind)
    private val spaceId by bindExtra(KEY_spaceId, "")

    private val adapter by lazy {
        SpaceMoneyDetailsAdapter().apply {
            // Records without a page block ignore taps.
            setOnItemClickListener { _, _, _, _, item ->
                item?.pageBlock?.let {
                    val openPageEvent = OpenPageEvent(it)
                    RxBus.postEvent(openPageEvent)
                    this@SpaceMoneyDetailsFragment.findSafeNavController()?.finishNavigation()
                }
            }
        }
    }

    /**
     * One-based index of the next page to request; the value 1 marks a refresh.
     */
    private var mPageIndex = 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.adapter = adapter
        binding.refreshLayout.setEnableRefresh(true)
        binding.refreshLayout.setEnableLoadMore(true)
        binding.listStateLayout.emptyText = "明细空荡荡"
        binding.listStateLayout.emptyImage = com.next.space.cflow.resources.R.drawable.ic_page_empty
        binding.listStateLayout.viewState = ViewState.VIEW_STATE_EMPTY
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The reset must come before loadData so that loadData treats the request as a
                // refresh.
                mPageIndex = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

        })
        // The first load runs with mPageIndex at 1, so it is handled as a refresh.
        loadData()
    }

    private fun loadData() {
        // Captured once per request, so the later increment does not change it. On page 1 with
        // firstCache, a cached emission leaves the index at 1 and a remote one moves it to 2, yet
        // both emissions are bound as a refresh.
        val isRefresh = mPageIndex == 1
        // A refresh may show cached data first; later pages always come from the network.
        apiService(UserApiService::class.java).sharePaidRecords(spaceId, mPageIndex, 20, if (isRefresh) CacheType.firstCache else CacheType.onlyRemote).doOnNext {
            // only a remote page advances the page index
            if (!it.isFromCache) mPageIndex++
        }.map(HttpResultFunction()).doOnNext {
            // attach the user and page block from the record map to each record
            it.results?.forEach { result ->
                result.userDTO = it.recordMap?.users?.get(result.userId)
                // If the record map is null, userDTO and pageBlock are set to null.
                result.pageBlock = it.recordMap?.blocks?.get(result.blockId)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false).doOnError {
            // On error the refresh or load-more indicator is finished and the error state shown.
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            binding.listStateLayout.viewState = ViewState.VIEW_STATE_ERROR
        }.bindLifecycle(viewLifecycleOwner).subscribe {
            // isRefresh lets the adapter tell the first page from later pages.
            adapter.bindData(isRefresh, it.results ?: emptyList())
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            // Load-more stays enabled only when more is exactly true; a null value disables it.
            binding.refreshLayout.setEnableLoadMore(it.more == true)
        }

    }
}
