/*
 * Shows, for one synced block, the page that holds its original and the pages that link back to
 * it, and lets the user open any of them. loadData runs a single Rx chain: it resolves the source
 * and current pages from the local block box, compares the two pages' permissions to toggle a
 * notice, then fetches backlinks and puts the source page first in the list. The result fills the
 * adapter, the title and the sourcePage field, which the source-layout click depends on. Row
 * clicks and source clicks post an OpenPageEvent on RxBus and then finish navigation.
 */
package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.getDisplayTitle
import android.view.View

import androidx.core.view.isVisible

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.block.BlockPermissionUtils
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.findById
import com.next.space.cflow.editor.bean.RefrenceSyncBlockPageItemVO
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.common.BlockFindNavsDbFunction
import com.next.space.cflow.editor.databinding.FragmentSyncPageDetailsBinding
import com.next.space.cflow.editor.ui.adapter.RefrenceSyncBlockPageAdapter
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import retrofit2.CacheType

class RefrenceSyncBlockPageFragment : BaseFragment<Unit>(com.next.space.cflow.editor.R.layout.fragment_sync_page_details) {

    /**
     * Stays null until loadData delivers, so tapping the source layout before then does nothing.
     */
    private var sourcePage:BlockDTO? = null
    private val binding: FragmentSyncPageDetailsBinding by viewBinding(FragmentSyncPageDetailsBinding::bind)
    /**
     * Falls back to an empty id when the argument was never set; newInstance is the path that sets
     * it.
     */
    private val blockId by bindExtra(KEY_BLOCK_ID, "")
    private val adapter by lazy { RefrenceSyncBlockPageAdapter() }

    companion object {
        private const val KEY_BLOCK_ID = "KEY_BLOCK_ID"

        fun newInstance(blockId: String): RefrenceSyncBlockPageFragment {
            val fragment = RefrenceSyncBlockPageFragment()
            fragment.putExtra(KEY_BLOCK_ID, blockId)
            return fragment
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() {
        binding.recyclerView.adapter = adapter
        // Opens the block of the tapped row, which can be the source page row at index 0, and
        // closes this navigation flow.
        adapter.setOnItemClickListener { adapter, holder, view, position, item ->
            RxBus.postEvent(OpenPageEvent(item.itemData.block))
            findSafeNavController()?.finishNavigation()
        }
        binding.sourcePageLayout.setOnClickListener {
            sourcePage?.let {
                RxBus.postEvent(OpenPageEvent(it))
                findSafeNavController()?.finishNavigation()
            }
        }
        // Only goes back one step, unlike the clicks above, which finish the whole flow.
        binding.titleBar.rightButton.setOnClickListener {
            findSafeNavController()?.navigationUp()
        }
    }

    private fun loadData() {
        BlockRepository
            .getBox()
            .map {
                //查询Page
                val page = BlockFindNavsDbFunction(blockId).apply(it).last()

                // The block itself must be in the box, because its type decides how the source
                // page is found.
                val sourceBlock = it.findById(blockId)!!

                //TODO 考虑同步对象被删除的情况。比如同步对象在非法的状态下，需要显示异常(百度网盘误删目录的某个文件/目录，然后移动到回收站一样)
                val result = when (sourceBlock.type) {
                    // For a container, the source page is the last navigation entry for the
                    // container's own uuid.
                    BlockType.SYNC_CONTAINER -> {
                        val targetPage = BlockFindNavsDbFunction(sourceBlock.uuid ?: "").apply(it).last()
                        // The pair is ordered as (source, current) and is destructured in that
                        // order in the next step.
                        targetPage to page
                    }

                    // For a reference, the source page is the one holding the referenced block's
                    // uuid, or an empty id when data or ref is null.
                    BlockType.SYNC_REFERENCE -> {
                        val targetPage = BlockFindNavsDbFunction(sourceBlock.data?.ref?.uuid ?: "").apply(it).last()
                        targetPage to page
                    }

                    else -> {
                        // Any other block type ends the chain with an error before any permission
                        // or backlink work runs.
                        throw RuntimeException(applicationContext.getString(R.string.refrencesyncblockpagefragment_kt_str_0))
                    }
                }

                result
            }
            .flatMap { it ->
                val (sourcePage, currentPage) = it

                // Both lookups fall back to an empty id when a page has no uuid.
                val sourcePagePermission = BlockPermissionUtils.getPageAllPermission(sourcePage.uuid ?: "")
                val currentPagePermission = BlockPermissionUtils.getPageAllPermission(currentPage.uuid ?: "")

                // 合并原始页面和当前页面的权限结果，并检查是否存在任何在原始页面中没有的用户。
                val partUserHasPermissionInSourcePage =
                    Observable.zip(sourcePagePermission, currentPagePermission) { sourcePageUserPermissions, currentPageUserPermissions ->
                        // 检查当前页面中是否有任何用户（uuid）在原始页面中没有权限。
                        val containsUserNotInSource =
                            currentPageUserPermissions.keys.any { uuid -> !sourcePageUserPermissions.containsKey(uuid) }
                        // For example, source users {a, b} and current users {a, c} give true
                        // because c is missing from the source page.
                        containsUserNotInSource
                    }

                // Permission work runs on io, but the result is moved to the main thread because
                // the next step touches views.
                partUserHasPermissionInSourcePage
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .doOnNext {
                        // Setting this on each emission also hides the notice again when the flag
                        // is false.
                        binding.partUserHasPermissionNoticeLayout.isVisible = it
                    }
                    .map {
                        // The flag is dropped, and the pages pass on unchanged for every zipped
                        // emission.
                        sourcePage to currentPage
                    }
            }
            .flatMap {
                val (sourcePage, currentPage) = it
                // Uses the cache first, with a maximum age of one day, that is 86,400,000 ms; the
                // pair holds the total count first and the rows second.
                BlockRepository
                    .getBacklinksWithCount(blockId, CacheType.firstCache, TimeUnit.DAYS.toMillis(1))
                    .map { it ->
                        val mutableList =
                            it.second.map { RefrenceSyncBlockPageItemVO(it, sourceId = sourcePage.uuid, targetId = currentPage.uuid) }.toMutableList()
                        // The source page is added as an extra first row, marked with true and an
                        // empty result list, so it lists above the backlinks.
                        mutableList.add(
                            0,
                            RefrenceSyncBlockPageItemVO(SearchPageResultDto(sourcePage, emptyList()), true, sourcePage.uuid, currentPage.uuid)
                        )
                        // The count can be null, which the subscriber treats as 0.
                        Triple(sourcePage, it.first, mutableList)
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer())
            .bindLifecycle(this)
            .subscribe {
                val (sourcePage, totalCount, pageList) = it
                adapter.bindData(true, pageList)
                binding.sourcePageTitleTv.text = sourcePage.getDisplayTitle()
                // Saved here so the source-layout click can open the same page that the title
                // shows.
                this.sourcePage = sourcePage
                // pageList also holds the source page inserted at index 0, so that row is left
                // out of the comparison against totalCount. Example: totalCount 5 with 3 backlinks
                // gives 4 rows, so the notice reads 5.
                if (pageList.size - 1 < (totalCount ?: 0)) {
                    binding.showWithoutPermissionPageTv.isVisible = true
                    binding.showWithoutPermissionPageTv.text = applicationContext.getString(R.string.no_permission_pages_count, (totalCount ?: 0).toString())
                } else {
                    // Also hidden when the count is null, because that is read as 0.
                    binding.showWithoutPermissionPageTv.isVisible = false
                }
            }
    }
}
