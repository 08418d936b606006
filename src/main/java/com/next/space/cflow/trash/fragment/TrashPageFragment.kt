/*
 * Shows the selected workspace's trash as a paged list that can be searched, restored from,
 * deleted from item by item, or cleared of everything loaded. getData sends a search request when
 * the search box has text and a trash-list request otherwise. It then maps, binds and pages the
 * result through the TrashPageFragment* helper classes. mPageIndex is the shared page cursor that
 * those steps read and advance: search edits, pull-to-refresh and bulk clearing reset it to 1
 * before reloading, while load-more reuses the value the last completed load already advanced.
 * Restoring or deleting one item removes only that row from the adapter.
 */
package com.next.space.cflow.trash.fragment

import com.next.space.cflow.arch.dialog.setTitle
import com.next.space.cflow.arch.dialog.setContent
import com.next.space.cflow.arch.dialog.setLeftButtonText
import com.next.space.cflow.arch.dialog.setRightButtonText
import com.next.space.cflow.arch.dialog.setBlock
import android.annotation.SuppressLint
import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.model.getDefaultTitle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.bean.SearchRecordResultDTO
import com.next.space.cflow.editor.databinding.FragmentTrashBinding
import com.next.space.cflow.editor.ui.common.FloatPanelManager
import com.next.space.cflow.trash.adapter.TrashPageAdapter
import com.next.space.cflow.trash.api.TrashApiServer
import com.next.space.cflow.trash.common.NotRecoveryFunction
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.fragment.navigation.isInNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.rxjava.exceptions.RetryNextException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.collections.emptyList
import kotlin.collections.emptyMap
import retrofit2.CacheType

/**
 * Walks parentId links upward through the response's block map and returns the ancestors from the
 * top-most one found down to the direct parent, without the block itself. For C whose parent is B,
 * whose parent A has a parentId missing from the map, the loop adds B, then inserts A in front,
 * giving [A, B]. When the direct parent is missing from the map, or recordMap is null, the result
 * is empty.
 */
fun SearchRecordResultDTO.pathOfBlock(block: BlockDTO): List<BlockDTO> {
    val map: Map<String, BlockDTO> = recordMap?.blocks ?: emptyMap()
    val list = ArrayList<BlockDTO>()
    var root: BlockDTO? = map[block.parentId] ?: return emptyList<BlockDTO>()
    while (root != null) {
        list.add(0, root)
        root = map[root.parentId]
    }
    return list
}

/**
 * binding, adapter and mPageIndex are public because TrashPageFragmentResultPageBinder reads or
 * writes them directly.
 */
open class TrashPageFragment : BaseFragment<Any>(R.layout.fragment_trash) {
    val binding: FragmentTrashBinding by viewBinding(FragmentTrashBinding::bind)
    val adapter: TrashPageAdapter by lazy { TrashPageAdapter() }
    /**
     * Passed as the type argument of every trash-list request.
     */
    private var requestType : String?= null


    /**
     * One-based page number for the next request. getData's doOnComplete increments it after each
     * successful load, and the retry handler moves it past empty pages. Search, refresh and
     * clear-all reset it to 1, and the binder treats 1 as the first page.
     */
    var mPageIndex = 1



    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Only this first load may be served from cache; every later reload in this class is
        // remote only.
        getData(CacheType.firstCache)
    }

    @SuppressLint("CheckResult")
    private fun initView() {
        binding.titleBar.leftButton.setOnClickListener {
            findSafeNavController()?.navigationUp()
        }

        // Inside a navigation graph, pull-to-refresh and nested scrolling are turned off, so the
        // list reloads only on the initial load, search, load-more and clear-all.
        if(isInNavController()){
            binding.listLayout.refreshLayout.setEnableNestedScroll(false)
            binding.listLayout.refreshLayout.setEnableRefresh(false)
        }

        binding.listLayout.recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // Load-more starts disabled; the result binder turns it on only when a response reports
        // more pages.
        binding.listLayout.refreshLayout.setEnableLoadMore(false)
        binding.listLayout.listStateLayout.setEmptyImage(com.next.space.cflow.resources.R.drawable.ic_empty_default)
        binding.listLayout.listStateLayout.setEmptyText(getString(com.next.space.cflow.resources.R.string.empty_trash))
        FloatPanelManager.showPanel(binding.batchDelete, Gravity.NO_GRAVITY)
        // Throttled clicks open a confirmation dialog. Only its left button runs deleteAll; the
        // right button just closes the dialog.
        binding.batchDelete.clicksThrottle().subscribe {
            showDialog(childFragmentManager, TopButtonStyle.DELETE_2) {
                setTitle(applicationContext.getString(com.next.space.cflow.resources.R.string.confirm_clear_loaded_content))
                setLeftButtonText(applicationContext.getString(com.next.space.cflow.resources.R.string.clear))
                setRightButtonText(applicationContext.getString(com.next.space.cflow.resources.R.string.cancel))
                leftButtonListener = {
                    deleteAll()
                    dismiss()
                }
                rightButtonListener = {
                    dismiss()
                }
            }
        }
        initRecyclerView()
        // The initial value is skipped, and an edit takes effect once typing pauses for 200 ms. It
        // toggles the clear button and reloads from page 1 without cache, which also switches
        // getData between the search request and the trash-list request.
        binding.tvSearch.textChanges().skipInitialValue().debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread(), false).bindLifecycle(this).subscribe {
                binding.btnEditClear.visibility = if (TextUtils.isEmpty(it)) View.GONE else View.VISIBLE
                mPageIndex = 1
                getData(CacheType.onlyRemote)
            }

        binding.btnEditClear.setOnClickListener {
            binding.tvSearch.setText("")
        }


        adapter.setOnItemChildClickListener { _, _, view, _, item ->
            if (item == null) return@setOnItemChildClickListener
            // The restore button calls recyclePage at once, while the delete button asks for
            // confirmation first through showDeletePageDialog.
            when (view.id) {
                R.id.btnRecycle -> {
                    DataTrackerUtils.trackEvent("recycle_recover")
                    recyclePage(item)
                }

                R.id.btnDelete -> {
                    DataTrackerUtils.trackEvent("completely_delete")
                    showDeletePageDialog(item)}
            }
        }

        adapter.setOnItemClickListener{_, _, view, _, item ->
            if (item == null) return@setOnItemClickListener
            DataTrackerUtils.trackEvent("recycle_pageclick")
            // Page-like types open from the block alone. Any other type opens only when it has
            // both a uuid and data.ossName. In both cases the screen navigates up first, and a
            // single-tick interval posts the open event 200 ms later.
            when (item.block.type) {
                BlockType.COLLECTION_VIEW_PAGE,BlockType.COLLECTION_VIEW,BlockType.MIND_MAP,BlockType.MIND_MAP_PAGE,
                BlockType.Folder,BlockType.Page->{
                    findSafeNavController()?.navigationUp()
                    Observable.interval(200,TimeUnit.MILLISECONDS).take(1L)
                        .subscribe(TrashPageFragmentPageOpener(item))

                }
                else -> {
                    if (item.block.uuid != null && item.block.data?.ossName != null) {
                        findSafeNavController()?.navigationUp()
                        Observable.interval(200,TimeUnit.MILLISECONDS).take(1L)
                            .subscribe(TrashPageFragmentFileOpener(item))

                    }
                }
            }
        }
    }

    /**
     * Permanently deletes the blocks currently loaded in the adapter, not the whole server-side
     * trash, and stops with a toast when nothing is loaded. The workspace emission flows through
     * TrashPageFragmentDeleteForeverTransactions and then TrashPageFragmentDeleteAllSubmitter. The
     * submitter turns errors into completion, so the reload in subscribe runs only after a submit
     * that emits.
     */
    private fun deleteAll() {
        if (adapter.data.isEmpty()) {
            ToastUtils.showToast("回收站暂无内容")
            return
        }
        val blockDTOList = adapter.data.map { it.block }

        var observable = UserProvider.getInstance().selectWorkspace
            .flatMap(TrashPageFragmentDeleteForeverTransactions(blockDTOList))
            .flatMap(TrashPageFragmentDeleteAllSubmitter)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false)
        // The progress HUD wraps the chain only when a top activity exists, with blank loading and
        // success notices and a null error notice.
        topFragmentActivity?.let {
            val hud = ProgressHUDTransformerImpl<Boolean>(it)
            hud.loadingNotice = ""
            hud.successNotice = ""
            hud.errorNotice = null
            observable = observable.compose(hud)
        }
        observable.compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).subscribe {
            mPageIndex = 1
            getData(CacheType.onlyRemote)
        }

    }

    private fun initRecyclerView() {
        binding.listLayout.recyclerView.adapter = adapter
        binding.listLayout.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            // Refresh restarts at page 1, but load-more requests mPageIndex as the previous load's
            // doOnComplete left it, already moved to the next page.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPageIndex = 1;
                getData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData()
            }
        })
    }

    /**
     * Loads the page at mPageIndex and binds it. firstCacheType applies only when that page is 1;
     * other pages are remote only. The trash list is requested with a cache time of
     * TimeUnit.DAYS.toMillis(1), which is 86,400,000 ms.
     */
    private fun getData(firstCacheType: CacheType = CacheType.onlyRemote) {
        val text = binding.tvSearch.text
        // Shared with TrashPageFragmentResultPageBinder, which stores the bound list size here
        // before doOnComplete reads it.
        val page = AtomicReference<Int?>(0)
        // Non-empty search text selects the trash search request with 20 items per page and shows
        // the result-count bar. Otherwise the bar is hidden and the workspace's trash list is
        // requested.
        if (!TextUtils.isEmpty(text)) {
            binding.listLayout.listStateLayout.setEmptyText(getString(com.next.space.cflow.resources.R.string.no_search_results))
            binding.searchNoticeLayout.visibility = View.VISIBLE
            binding.countBtn.text = ""
            BlockRepository.search(binding.tvSearch.text.toString(), mPageIndex, 20, fileType = null, type = "trash")
        } else {
            // Shared by the start-time recorder and the fresh-result saver, so the saver gets the
            // time at which the current attempt was subscribed.
            val startTime = AtomicReference<Long?>()
            binding.searchNoticeLayout.visibility = View.GONE
            binding.listLayout.listStateLayout.setEmptyText(getString(com.next.space.cflow.resources.R.string.empty_trash))
            UserProvider.getInstance().selectWorkspace
                .flatMap {
                    apiService(TrashApiServer::class.java)
                        .getTrashPageList(it.uuid ?: "", mPageIndex, 20, requestType,
                            if (mPageIndex == 1) firstCacheType else CacheType.onlyRemote, TimeUnit.DAYS.toMillis(1)
                        ).doOnSubscribe(TrashPageFragmentRequestStartTimeRecorder(startTime))
                }.doAfterNext(TrashPageFragmentFreshResultSaver(startTime))
                .map(HttpResultFunction())
                .map {
                    // A page that reports more results but holds no items becomes a
                    // RetryNextException, so the retry below can skip ahead.
                    if(it.more && it.list.isEmpty()){
                        throw RetryNextException(getString(com.next.space.cflow.resources.R.string.retry_load_next_page))
                    }
                    it
                }
                .retry(5){
                    // Only RetryNextException is retried, at most five times. Each retry
                    // increments mPageIndex before resubscribing, so the flatMap reads the next
                    // page number. For example, if pages 1 and 2 come back empty with more set,
                    // the request is repeated for page 3.
                    if (it !is RetryNextException)  return@retry  false
                    mPageIndex++
                    return@retry true
                }
                .map(TrashPageFragmentSearchRecordsMapper)
                .subscribeOn(Schedulers.io())
        }.observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
            .doOnError {
                // Ends both spinners on failure, because the binder that normally ends them does
                // not run when the stream errors.
                binding.listLayout.refreshLayout.finishLoadMore()
                binding.listLayout.refreshLayout.finishRefresh()
            }.doOnComplete {
                // The binder has already handled the emission, so page holds its list size. The
                // index moves on, and if the first page (index now 2) held fewer than 20 items,
                // page 2 is fetched at once. A first page of 12 items triggers a second load; a
                // full page of 20 does not.
                if (++mPageIndex == 2 && (page.get() ?: 0) < 20) {
                    getData()
                }
            }
            .subscribe(TrashPageFragmentResultPageBinder(page, this, text))

    }


    /**
     * Confirms a permanent delete of one item. The title and left-button text depend on whether
     * the block is a Folder, Page, FILE or another type, the body shows getPageTitle, and only the
     * left button calls deletePage.
     */
    private fun showDeletePageDialog(item: SearchPageResultDto) {
        val content = when(item.block.type){
            BlockType.Folder->{
                getString(com.next.space.cflow.resources.R.string.confirm_delete_folder)
            }
            BlockType.Page->{
                getString(com.next.space.cflow.resources.R.string.delete_confirm)
            }
            BlockType.FILE->{
                 getString(com.next.space.cflow.resources.R.string.confirm_delete_file)
            }
            else->{
                getString(com.next.space.cflow.resources.R.string.delete_confirm)
            }
        }

        val leftButton = when(item.block.type){
            BlockType.Folder->{
                getString(com.next.space.cflow.resources.R.string.delete_folder)
            }
            BlockType.Page->{
                getString(com.next.space.cflow.resources.R.string.delete_page)
            }
            BlockType.FILE->{
                getString(com.next.space.cflow.resources.R.string.delete_file)
            }
            else->{
                getString(com.next.space.cflow.resources.R.string.permanently_delete)
            }
        }


        showDialog(childFragmentManager, TopButtonStyle.DELETE_2) {
            setTitle(content)
            setContent(getPageTitle(item.block))
            setLeftButtonText(leftButton)
            setRightButtonText(applicationContext.getString(com.next.space.cflow.resources.R.string.cancel))
            block = item.block
            setLeftClickListener {
                deletePage(item)
                dismiss()
            }
            setRightClickListener {
                dismiss()
            }
        }
    }

    /**
     * Returns the text parsed from the block's segments, falling back to getDefaultTitle when
     * there are no segments or parsing yields null or an empty string.
     */
    fun getPageTitle(item: BlockDTO): String {
        val segment = item.data?.segments
        return if (segment.isNullOrEmpty()) {
             item.getDefaultTitle()
        } else {
            EditorProvider.getInstance().parseSegments(segment)?.takeIf { it.isNotEmpty() } ?: item.getDefaultTitle()
        }
    }

    /**
     * 还原页面
     */
    private fun recyclePage(item: SearchPageResultDto) {
        // Submits a recovery operation for the block in the current space. Errors go first to
        // NotRecoveryFunction on the main thread, and only what it passes on reaches the UI error
        // transformer. The row is removed only when retBoolean is true, so false or null leaves
        // the list as it is.
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.recoveryNote(item.block.uuid ?: "").toOpListResult()
        ).map(TrashPageFragmentRestoreResultMapper)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .onErrorResumeNext(NotRecoveryFunction(childFragmentManager))
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).subscribe {
                if(it == true) adapter.removeItem(item)
            }
    }

    /**
     * 将页面彻底删除
     */
    private fun deletePage(item: SearchPageResultDto) {
        // Submits the delete-forever operations for this single block and, when the submit emits,
        // removes only its row without reloading. On error the failure is shown and the row stays.
        BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.deleteBlockForever(item.block).toOpListResult())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe {
                adapter.removeItem(item)
            }
    }


}
