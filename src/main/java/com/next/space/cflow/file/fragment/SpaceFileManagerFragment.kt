/*
 * Shows a paged list of a space's files and opens the tapped entry as a page. The first page is
 * loaded when the view is created, and further pages are loaded by the refresh layout's load-more
 * callback. getData builds the request from mPageIndex, steps over pages that report more results
 * but come back empty, and hands the mapped result to the adapter. Taps close the current
 * navigation and then post an OpenPageEvent on RxBus after a 200 ms delay.
 */
package com.next.space.cflow.file.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.lifecycle.Lifecycle

import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.utils.isPageType
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentSpaceFileManagerBinding
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.next.space.cflow.file.adapter.FileItemAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.fragment.navigation.isInNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.rxjava.exceptions.RetryNextException
import com.zenrorel.bus.RxBus

import android.project.com.editor_provider.model.OpenPageEvent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import retrofit2.CacheType

class SpaceFileManagerFragment :
    BaseFragment<String>(R.layout.fragment_space_file_manager) {
    companion object {
        private const val KEY_space_id = "space_id"

        /**
         * The id is stored under KEY_space_id, the key that bindExtra reads back into spaceId.
         */
        fun newInstance(spaceId: String): SpaceFileManagerFragment {
            val fragment = SpaceFileManagerFragment()
            val bundle = Bundle()
            bundle.putString(KEY_space_id, spaceId)
            fragment.arguments = bundle
            return fragment
        }
    }

    val binding: FragmentSpaceFileManagerBinding by viewBinding(
        SpaceFileManagerFragmentViewBinder(),
        emptyVbCallback()
    )
    /**
     * If the argument is missing, spaceId is an empty string.
     */
    val spaceId by bindExtra(KEY_space_id, "")
    /**
     * Routes each tap by block type. Every branch that opens something first finishes navigation
     * and then posts OpenPageEvent from a one-shot timer.
     */
    val adapter by lazy<FileItemAdapter> {
        FileItemAdapter().apply {
            setOnItemClickListener { adapter, holder, view, position, item ->
                item?.block?.let { block ->
                    when (block.type) {
                        BlockType.FILE -> {
                            //文件被删除了
                            if (block.status == BlockStatus.DELETED) {
                                // A deleted file is opened as the block itself, without looking
                                // for a containing page.
                                findSafeNavController()?.finishNavigation()
                                // interval(200 ms).take(1) emits exactly once, after 200 ms and
                                // off the main thread. The event is therefore posted one tick
                                // after finishNavigation is called.
                                Observable.interval(200, TimeUnit.MILLISECONDS).take(1)
                                    .subscribe {
                                        RxBus.postEvent(OpenPageEvent(block = block))
                                    }
                                return@setOnItemClickListener
                            }
                            findSafeNavController()?.finishNavigation()
                            // findLast picks the last page-type entry in navs. The file is opened
                            // inside that page, with its uuid as the anchor. If navs holds no
                            // page-type entry, this branch posts no event.
                            val firstPage = item.navs?.findLast { it.type.isPageType() }
                            if (firstPage != null) {
                                Observable.interval(200, TimeUnit.MILLISECONDS).take(1)
                                    .subscribe {
                                        RxBus.postEvent(
                                            OpenPageEvent(
                                                block = firstPage,
                                                anchorId = block.uuid
                                            )
                                        )
                                    }
                                return@setOnItemClickListener
                            }
                        }

                        // 确保页面资源内容也能打开
                        BlockType.Page, BlockType.Folder, BlockType.MIND_MAP, BlockType.MIND_MAP_PAGE, BlockType.COLLECTION_VIEW, BlockType.COLLECTION_VIEW_PAGE -> {
                            // Page-like types open directly, because the block is itself the page.
                            findSafeNavController()?.finishNavigation()
                            Observable.interval(200, TimeUnit.MILLISECONDS).take(1).subscribe {
                                RxBus.postEvent(OpenPageEvent(block = block))
                            }
                            return@setOnItemClickListener
                        }

                        else -> {
                            // Any other type opens only when it has both a uuid and data.ossName.
                            // Otherwise the tap does nothing, and navigation stays open.
                            if (block.uuid != null) {
                                block.data?.ossName?.let {
                                    findSafeNavController()?.finishNavigation()
                                    Observable.interval(200, TimeUnit.MILLISECONDS).take(1)
                                        .subscribe {
                                            RxBus.postEvent(
                                                OpenPageEvent(
                                                    block = block
                                                )
                                            )
                                        }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * The 1-based page number of the next request. It is also read when binding, to decide between
     * replacing and appending.
     */
    private var mPageIndex = 1
    private var requestType: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleBar.leftButton.setOnClickListener {
            findSafeNavController()?.navigationUp()
        }
        // Inside a NavController, pull-to-refresh and nested scrolling are turned off, so only
        // load-more can trigger further requests.
        if (isInNavController()) {
            binding.listLayout.refreshLayout.setEnableNestedScroll(false)
            binding.listLayout.refreshLayout.setEnableRefresh(false)
        }
        binding.listLayout.recyclerView.overScrollMode =
            View.OVER_SCROLL_NEVER
        // Load-more stays off until a result's first flag turns it on in getData.
        binding.listLayout.refreshLayout.setEnableLoadMore(false)
        binding.listLayout.listStateLayout.setEmptyImage(com.next.space.cflow.resources.R.drawable.ic_empty_default)
        binding.listLayout.listStateLayout.setEmptyText(getString(com.next.space.cflow.resources.R.string.empty_space_file))
        binding.listLayout.recyclerView.adapter = adapter
        binding.listLayout.refreshLayout.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            /**
             * 加载更多
             */
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes the request use firstCacheType and makes bindData replace
                // the list instead of appending to it.
                mPageIndex = 1
                getData()
            }
        })
        getData()
    }

    /**
     * 获取数据
     */
    private fun getData(firstCacheType: CacheType = CacheType.onlyRemote) {
        val startTime = AtomicReference<Long?>()
        // defer rebuilds the call on every subscription. Each retry therefore re-reads the
        // mPageIndex that the retry predicate has just incremented.
        val call = Observable.defer {
            apiService<BlockApiService>().spaceResources(
                spaceId,
                mPageIndex,
                20,
                requestType,
                if (mPageIndex == 1) firstCacheType else CacheType.onlyRemote,
                cacheTime = TimeUnit.DAYS.toMillis(1),
            )
        }
        // Records when the request starts. The same AtomicReference is passed to
        // SpaceFileManagerFragmentFreshResultSaver after each emission.
        call.doOnSubscribe {
                startTime.set(System.currentTimeMillis())
            }.doAfterNext(SpaceFileManagerFragmentFreshResultSaver(startTime)).map(HttpResultFunction())
            .map({ result ->
                if (result.more && result.list.isEmpty()) {
                    throw RetryNextException(getString(com.next.space.cflow.resources.R.string.retry_load_next_page))
                }
                return@map result
            }).retry(
                5
            ) { t ->
                when (t) {
                    is RetryNextException -> {
                        mPageIndex++
                        return@retry true
                    }

                    else -> return@retry false
                }
            }.map(SpaceFileManagerFragmentFileItemsMapper)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(
                UIErrorTransformer(
                    XXF.errorHandler,
                    Gravity.CENTER,
                    ErrorIgnoreNetFilter
                )
            ).doOnError {
                // On error the spinners are stopped, and mPageIndex keeps its value, so the next
                // load-more asks for the same page again.
                binding.listLayout.refreshLayout.finishLoadMore()
                binding.listLayout.refreshLayout.finishRefresh()
            }.doOnComplete {
                // onComplete follows onNext, so the subscriber below still sees the page just
                // loaded. After that, the index moves on: loading page 1 binds with replace, then
                // sets the index to 2 for the next load-more.
                mPageIndex++
            }
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE).subscribe { it ->
                binding.listLayout.refreshLayout.finishLoadMore()
                binding.listLayout.refreshLayout.finishRefresh()
                // Load-more is enabled only when first is exactly true. A null or false value
                // disables it.
                binding.listLayout.refreshLayout.setEnableLoadMore(it.first == true)
                // When the index is 1, the list is replaced. Any later page is appended. After a
                // skip, the index is above 1, so that result is appended.
                adapter.bindData(mPageIndex == 1, it.second)
            }
    }
}
