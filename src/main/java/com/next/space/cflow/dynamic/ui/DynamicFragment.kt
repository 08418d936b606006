/*
 * Shows a paged list of change activities for the page whose uuid is passed in the fragment
 * arguments. loadData asks DynamicRepository for 20 entries at a time, converts them into list
 * items, drops each item's history link when the selected workspace's plan lacks page history, and
 * binds the result into DynamicAdapter. The startingAfterId cursor is shared between calls: a
 * refresh clears it and each received page moves it forward. Item clicks either open the snapshot
 * screen for an entry's history or post an AnchorEvent with a block id and close this screen.
 */
package com.next.space.cflow.dynamic.ui

import android.os.Bundle
import android.project.com.editor_provider.model.AnchorEvent
import android.view.Gravity
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.didi.drouter.api.DRouter
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.other.SnapshotDTO
import com.next.space.block.model.page.PageActivityEditType
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.dynamic.common.DynamicDto2VoFlatMapFunction
import com.next.space.cflow.dynamic.repo.DynamicRepository
import com.next.space.cflow.editor.databinding.FragmentDynamicBinding
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.isPageHistory
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.fragment.navigation.isInNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.itemdecorations.flexibledivider.HorizontalDividerItemDecoration
import com.zenrorel.view.recyclerview.layoutmanager.SmoothLinearLayoutManager
import com.zenrorel.view.recyclerview.layoutmanager.SmoothLinearScroller
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.io.Serializable
import retrofit2.CacheType

class DynamicFragment :
    BaseFragment<Unit>(com.next.space.cflow.editor.R.layout.fragment_dynamic) {


    companion object {
        private const val KEY_UUID = "uuid"
        /**
         * Stores the uuid in the arguments under KEY_UUID, where the uuid delegate below reads it
         * back.
         */
        fun newInstance(uuid: String): DynamicFragment
            = DynamicFragment().apply { putExtra(KEY_UUID, uuid) }
    }

    private val binding: FragmentDynamicBinding by viewBinding(FragmentDynamicBinding::bind)
    /**
     * Falls back to an empty string when no argument was set, and that value is passed on
     * unchanged to the repository and the router.
     */
    private val uuid: String by bindExtra(KEY_UUID, "")

    private val adapter: DynamicAdapter by lazy {
        DynamicAdapter("updates").apply {
            // Only items that still carry history open the snapshot screen, so entries cleared in
            // loadData do nothing here. The SnapshotDTO sent along is built from just the history
            // id and its creation time.
            setOnItemChildClickListener { _, _, _, _, item ->
                item?.history?.let { history ->
                    DRouter.build("/editor/SnapshotsActivity")
                        .putExtra(KEY_UUID, uuid)
                        .putExtra(
                            "history", SnapshotDTO().apply {
                                uuid = history.historyId
                                createdAt = history.historyCreatedAt
                            } as Serializable
                        )
                        .start()
                }
            }
            // Only created or changed block entries react. The block id is taken from the current
            // value, or from the after value when there is none.
            childItemClick = { item ->
                when (item.editType) {
                    PageActivityEditType.BLOCK_CREATED, PageActivityEditType.BLOCK_CHANGED -> {
                            var historyBlock: BlockDTO? = item.blockData?.current?.blockValue
                            if (historyBlock == null) {
                                historyBlock = item.blockData?.after?.blockValue
                            }
                            // When neither value exists no anchor is posted, but the screen still
                            // closes.
                            if (historyBlock != null) {
                                val mAnchor = AnchorEvent(blockId = historyBlock.uuid.orEmpty())
                                RxBus.postEvent(mAnchor)
                            }
                            findSafeNavController()?.finishNavigation()
                        }

                    else -> {}
                }
            }


            // Unlike pull-to-refresh, this reload also scrolls back to the first row once the load
            // completes.
            onRefresh = {
                loadData(true, true)
            }
        }
    }
    /**
     * Holds the uuid of the last entry received. Null means the next request starts from the first
     * page.
     */
    private var startingAfterId: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData(true)
    }

    private fun initView() {
        binding.titleBar.leftButton.setOnClickListener {
            findSafeNavController()?.finishNavigation()
        }

        binding.baseLayout.recyclerView
            .addItemDecoration(
                HorizontalDividerItemDecoration.Builder(requireContext()).margin(16.dp)
                    .colorResId(com.next.space.cflow.resources.R.color.divider_color_3).build()
            )

        binding.baseLayout.recyclerView.layoutManager = SmoothLinearLayoutManager(
            context,
            SmoothLinearScroller.SNAP.SNAP_TO_START
        )
        binding.baseLayout.recyclerView.adapter = adapter
        binding.baseLayout.listStateLayout.setEmptyText(applicationContext.getString(com.next.space.cflow.resources.R.string.integralhistoryfragment_kt_str_1))

        // Inside a navigation host only pull-to-refresh is turned off, and load-more stays
        // available.
        if (isInNavController()) {
            binding.baseLayout.refreshLayout.setEnableNestedScroll(false)
            binding.baseLayout.refreshLayout.setEnableRefresh(false)
        }
        binding.baseLayout.refreshLayout.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })
    }

    /**
     * A refresh clears the cursor and asks for CacheType.firstCache, while load-more asks for
     * CacheType.onlyRemote. The last argument is 1000*3600*24 = 86,400,000 as an Int, times 3L,
     * giving the Long 259,200,000, so it does not overflow.
     */
    private fun loadData(isRefresh: Boolean, isScrollToFirst: Boolean = false) {
        if (isRefresh) {
            startingAfterId = null
        }
        DynamicRepository.getDocDynamics(uuid, startingAfterId, 20, if (isRefresh) CacheType.firstCache else CacheType.onlyRemote, 1000*3600*24*3.toLong())
            .flatMap( DynamicDto2VoFlatMapFunction())
            .flatMap { result ->
                UserProvider.instance.selectWorkspace
                    .map { block ->
                    //当前空间的套餐没有页面历史功能，清除历史入口
                    if(!block.planType.isPageHistory()){
                        result.list?.forEach { item ->
                            item.history = null
                        }
                    }
                    result
                }.onErrorReturnItem(result)

            }
            .compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorIgnoreNetFilter))
            .observeOn(AndroidSchedulers.mainThread(), true)
            .doOnComplete{
                // This runs on completion, after every emission of the request has been bound.
                if(isScrollToFirst)
                    binding.baseLayout.recyclerView.smoothScrollToPosition(0)
            }
            .bindLifecycle(this)
            .subscribe({
                // A null list is treated as empty. isRefresh tells the adapter whether this page
                // starts the list.
                val data = it.list ?: emptyList()
                adapter.bindData(isRefresh,data)
                // An empty page sets the cursor back to null.
                startingAfterId = data.lastOrNull()?.dynamic?.uuid
                binding.baseLayout.refreshLayout.finishLoadMore()
                binding.baseLayout.refreshLayout.finishRefresh()
                // Load-more stays enabled only while the response reports more entries.
                binding.baseLayout.refreshLayout.setEnableLoadMore(it.more)
            }, {
                // On error only the spinners stop, and the cursor and the shown data are kept, so
                // a retry resumes from the same position.
                binding.baseLayout.refreshLayout.finishLoadMore()
                binding.baseLayout.refreshLayout.finishRefresh()
            })
    }

}
