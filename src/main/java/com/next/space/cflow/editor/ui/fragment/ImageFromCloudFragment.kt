/*
 * Shows the images stored in the selected workspace as a four-column grid and hands the tapped
 * block back as the fragment's result. Each load resolves the selected workspace and queries the
 * search API for image files. It then maps each hit to its BlockDTO in the returned record map.
 * The shared mPageIndex counter only advances when a load completes, so each load-more request
 * continues from the previous page. Pull-to-refresh is disabled; only the initial load runs in
 * refresh mode, and later pages arrive through the load-more listener.
 */
package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentImageFromCloudBinding
import com.next.space.cflow.editor.ui.adapter.CloudImageAdapter
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.apiService
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.DensityUtil
import com.zenrorel.view.recyclerview.itemdecorations.GridItemDecoration

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import retrofit2.CacheType

class ImageFromCloudFragment : BaseFragment<BlockDTO>(R.layout.fragment_image_from_cloud) {
    private val binding by viewBinding(FragmentImageFromCloudBinding::bind)

    /**
     * Next page to request, starting at 1; it is incremented after each completed load and never
     * reset here.
     */
    private var mPageIndex = 1

    private val adapter: CloudImageAdapter by lazy {
        CloudImageAdapter().apply {
            // Tapping any image passes its BlockDTO to setComponentResult.
            setOnItemClickListener { _, _, _, _, item ->
                setComponentResult(item)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData(true)
    }

    private fun initView() {
        binding.listLayout.listStateLayout.setEmptyText(applicationContext.getString(com.next.space.cflow.resources.R.string.imagefromcloudfragment_kt_str_0))
        // Four equal columns, with 8dp spacing added by the decoration below.
        binding.listLayout.recyclerView.layoutManager = GridLayoutManager(requireContext(), 4)
        binding.listLayout.recyclerView.adapter = adapter
        binding.listLayout.recyclerView.addItemDecoration(
            GridItemDecoration(
                DensityUtil.dip2px(8f),
                false
            )
        )
        // Only load-more is active, and it always calls loadData with isRefresh false, which is
        // passed on to bindData for each later page.
        binding.listLayout.refreshLayout.setEnableRefresh(false)
        binding.listLayout.refreshLayout.setOnLoadMoreListener {
            loadData(isRefresh = false)
        }
    }

    private fun loadData(isRefresh: Boolean) {
        // The initial load may use a cached response kept for one day, while later pages always go
        // to the server. Each request asks for 50 image files with an empty search string, and a
        // workspace without a uuid is searched with an empty id.
        UserProvider.getInstance()
            .getSelectWorkspace()
            .flatMap { spaceInfo ->
                apiService<BlockApiService>().search(
                    spaceId = spaceInfo.uuid ?: "",
                    search = "",
                    page = mPageIndex,
                    perPage = 50,
                    fileType = "image",
                    type = "file",
                    cacheType = if (isRefresh) CacheType.firstCache else CacheType.onlyRemote,
                    cacheTime = TimeUnit.DAYS.toMillis(1)
                )
                    .map(HttpResultFunction())
            }
            .map { searchRecordResultDTO ->
                val list = ArrayList<BlockDTO>()
                // Search hits are only references. Each is resolved to its full block in recordMap
                // by uuid, and hits without a block, or a missing record map, are dropped, so a
                // page can hold fewer than 50 items.
                searchRecordResultDTO.list.forEach { item ->
                    val block =
                        searchRecordResultDTO.recordMap?.blocks?.get(item.uuid)
                            ?: return@forEach
                    list.add(block)
                }
                // Pairs the server's more flag with the blocks; the subscriber uses the flag to
                // switch load-more on or off.
                searchRecordResultDTO.more to list
            }
            .retry(3)
            .doOnComplete { mPageIndex++ }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                // The whole chain, including the workspace lookup, is retried up to three times
                // before an error gets here. Both indicators are then stopped so the list does not
                // stay in a loading state, and UIErrorTransformer shows the error.
                binding.listLayout.refreshLayout.finishRefresh()
                binding.listLayout.refreshLayout.finishLoadMore()
            }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe {
                // isRefresh tells bindData whether this is the initial page; load-more stays
                // enabled only while the server reports more results.
                adapter.bindData(isRefresh, it.second)
                binding.listLayout.refreshLayout.setEnableLoadMore(it.first)
                binding.listLayout.refreshLayout.finishRefresh()
                binding.listLayout.refreshLayout.finishLoadMore()
            }
    }

}
