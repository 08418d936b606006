package com.next.space.cflow.editor.permission

import android.os.Bundle
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.getShareUrl
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.page.SpaceSharedPagesDTO
import com.next.space.block.model.page.SpaceSharedPagesVO
import com.next.space.cflow.arch.activity.findNavController
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.navcontroll.navigationExt
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.next.space.cflow.resources.R
import com.next.space.cflow.resources.databinding.BaseLayoutListBinding
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.loading.ViewState
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import retrofit2.CacheType

/**
 * The pages of a space that are shared publicly (spaces/{space}/sharedPages). A row opens its page;
 * its subscriber count opens the page's subscribers, its settings icons open the page's public share
 * settings, and "copy" copies its share link.
 */
class SpacePublicShareListFragment : BaseFragment<Unit>(R.layout.base_layout_list) {

    private val spaceId: String by bindExtra(KEY_spaceId, "")

    private val binding: BaseLayoutListBinding by viewBinding(BaseLayoutListBinding::bind)

    private val adapter: SpacePublicShareAdapter by lazy {
        SpacePublicShareAdapter().apply {
            setOnItemClickListener { _, _, _, _, item ->
                val block = item?.pageBlock ?: return@setOnItemClickListener
                RxBus.postEvent(OpenPageEvent(block))
            }
            setOnItemChildClickListener { _, _, view, _, item ->
                val block = item?.pageBlock ?: return@setOnItemChildClickListener
                val pageId = block.uuid ?: return@setOnItemChildClickListener
                when (view.id) {
                    com.next.space.cflow.editor.R.id.copy -> {
                        SystemUtils.copyTextToClipboard(pageId.getShareUrl(true, null))
                        ToastUtils.showToast(R.string.clipboard_url_copied, ToastUtils.ToastType.SUCCESS)
                    }

                    com.next.space.cflow.editor.R.id.subscriptionInfo ->
                        findNavController()?.navigationExt(PageSubscriptionManagerFragment.newInstance(pageId))

                    else -> findNavController()?.navigationExt(PublicShareManagerFragment.newInstance(pageId))
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setOnRefreshListener { loadData(CacheType.onlyRemote) }
        loadData(CacheType.firstCache)
    }

    private fun loadData(cacheType: CacheType) {
        apiService<BlockApiService>()
            .sharedPages(spaceId, cacheType)
            .map(HttpResultFunction())
            .map { it.toItems() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .doFinally { binding.refreshLayout.finishRefresh() }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe { items ->
                adapter.bindData(true, items)
                binding.listStateLayout.setViewState(
                    if (items.isEmpty()) ViewState.VIEW_STATE_EMPTY else ViewState.VIEW_STATE_CONTENT
                )
            }
    }

    /**
     * The rows in the server's page order; a page missing from the record map is left out. The
     * date shown is when the page was made public (its PUBLIC permission), else when it was
     * created.
     */
    private fun SpaceSharedPagesDTO.toItems(): List<SpaceSharedPagesVO> {
        val blocks = recordMap?.blocks.orEmpty()
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return pages.orEmpty().mapNotNull { pageId ->
            val block = blocks[pageId] ?: return@mapNotNull null
            val sharedAt = block.permissions
                ?.firstOrNull { it.type == PermissionDTO.PermissionType.PUBLIC }
                ?.createdAt ?: block.createdAt
            SpaceSharedPagesVO(
                pageBlock = block,
                createdAt = sharedAt?.let { format.format(Date(it)) },
                subscribedNum = subscribedNum?.get(pageId) ?: 0L,
            )
        }
    }

    companion object {
        private const val KEY_spaceId = "spaceId"

        fun newInstance(spaceId: String) = SpacePublicShareListFragment().apply {
            putExtra(KEY_spaceId, spaceId)
        }
    }
}
