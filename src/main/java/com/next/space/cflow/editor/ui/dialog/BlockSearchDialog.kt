/*
 * Provides a full-screen search over workspace blocks that switches between a history view and a
 * paged results view depending on whether the query box is empty. Typing calls search(true), which
 * resets paging and queries the remote search, or the local database when offline. Scrolling to
 * the end calls search(false) for the next page. The shared filterValue and sortType fields feed
 * every request: assigning filterValue redraws the filter header through refreshFilterLayout and
 * reruns the search, and the pickers opened from the header write back into it through helper
 * setters. loadData combines recent visits and stored searches into the history list, and choosing
 * an item either opens a block through RxBus and leaves the screen or restores a past query, sort
 * and filter.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.getDisplayTitle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.effective.android.panel.utils.PanelUtil
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockType
import com.next.space.block.model.other.TimeRangeDTO
import com.next.space.block.model.other.search.FilterSearchRequestDTO
import com.next.space.block.model.other.search.QuerySortType
import com.next.space.block.model.other.search.SearchFilterDTO
import com.next.space.block.model.other.search.SearchHistoryPO
import com.next.space.block.model.other.search.SearchHistoryVO
import com.next.space.block.model.other.search.SourceType
import com.next.space.calendar.view.CalendarPickerRangeDialogFragment
import com.next.space.cflow.arch.activity.findNavController
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.model.PageResultDto
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.KeyboardUtils
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.common.BlockToSearchResultMapFunction
import com.next.space.cflow.editor.databinding.DialogSearchPageBinding
import com.next.space.cflow.editor.databinding.LayoutSearchFilterHeaderBinding
import com.next.space.cflow.editor.ui.adapter.RecentHistoryAdapter
import com.next.space.cflow.editor.ui.adapter.SelectPageBottomDialogListAdapter
import com.next.space.cflow.editor.ui.fragment.ActionSheetSelectDialogFragment
import com.next.space.cflow.editor.ui.fragment.BlockMultiSelectFragment
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.getDisplayName
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.next.space.cflow.user.provider.widget.MultiPersonPickerDialog
import com.zenrorel.adapter.XXFViewAdapter
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.NetUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.objectbox.toKeySortList
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.DateUtils
import com.zenrorel.utils.getDp
import com.zenrorel.view.actiondialog.ItemMenuImpl
import com.zenrorel.view.utils.SystemUtils
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.properties.Delegates
import org.json.JSONObject

class BlockSearchDialog
    : BaseFragment<Any>(com.next.space.cflow.editor.R.layout.dialog_search_page) {

    // Arguments are stored with putExtra and read back through bindExtra. searchTypes is written
    // only when non-null, so an absent key leaves the property at its null default, which loadData
    // treats as no type restriction.
    companion object {
        private const val KEY_PAGE_ID = "page_id"
        private const val KEY_SEARCH_TYPES = "SEARCH_TYPES"
        fun newInstance(pageId: String, searchTypes: List<Long>? = null): BlockSearchDialog {
            return BlockSearchDialog().apply {
                putExtra(KEY_PAGE_ID, pageId)
                if (searchTypes != null) putExtra(KEY_SEARCH_TYPES, searchTypes)
            }
        }
    }

    val binding: DialogSearchPageBinding by viewBinding(DialogSearchPageBinding::bind)
    // Defaults to an empty string when the argument is absent; it is passed on to the filter
    // sheet.
    val pageId: String by bindExtra(key = KEY_PAGE_ID, "")
    private val searchTypes: List<Long>? by bindExtra(key = KEY_SEARCH_TYPES, null)

    // Assigning this property calls refreshFilterLayout and then search(true), even when the value
    // is the same mutated instance, as the clear buttons assign it. Changing a field on the object
    // without reassigning it triggers neither.
    internal var filterValue: SearchFilterDTO by Delegates.observable(SearchFilterDTO().apply {
        this.isTitleOnly = false
        this.types = searchTypes
    }) { _, _, _ ->
        refreshFilterLayout()
        search(true)
    }
    // Keeps the sort label in step with the value; when no menu entry matches, the label is
    // blanked.
    internal var sortType: QuerySortType by Delegates.observable(QuerySortType.RELEVANCE) { _, _, newValue ->
        binding.sortTypeTv.text =
            sortMenus.find { it.item == newValue }?.itemTitle ?: ""
    }
    // Holds the history stream from loadData, so a later call can dispose the previous
    // combineLatest before subscribing again.
    var searchDisposable: Disposable? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is a direct mutation, so it does not fire the filterValue observer and starts no
        // search.
        filterValue.types = searchTypes
        initView()
        // The screen starts in history mode; the results layout only appears once the query box
        // has text.
        binding.contentHistoryLayout.visibility = View.VISIBLE
        binding.contentSearchLayout.visibility = View.GONE
        loadData()
        DataTrackerUtils.trackEvent("search_click")
    }

    private fun initView() {
        KeyboardUtils.showKeyboard(binding.tvSearch.query, this)
        binding.tvSearch.query.setOnClickListener {
            DataTrackerUtils.trackEvent("search_box_click")
        }
        binding.cancel.apply {
            clicksThrottle().subscribe {
                DataTrackerUtils.trackEvent("search_cancel")
                findNavController()?.navigationUp()
            }
        }
        // skipInitialValue avoids a second loadData for the empty text present at creation. Empty
        // text shows history and reloads it. Any other text shows results and runs a fresh
        // first-page search, which disposes the request still in flight.
        binding.tvSearch.query.textChanges().skipInitialValue().subscribe {
            if (TextUtils.isEmpty(it)) {
                binding.contentHistoryLayout.visibility = View.VISIBLE
                binding.contentSearchLayout.visibility = View.GONE
                loadData()
            } else {
                binding.contentHistoryLayout.visibility = View.GONE
                binding.contentSearchLayout.visibility = View.VISIBLE
                search(true)
            }
        }
        // The filter header sits at adapter position 0 ahead of the results, so the scroll to 0
        // after a refresh also brings the header back into view.
        binding.searchRecyclerView.adapter = ConcatAdapter(
            listOf(
                XXFViewAdapter(filterLayoutBinding.root),
                searchAdapter
            )
        )
        binding.historyRecyclerView.adapter = historyAdapter

        // Hides the keyboard as soon as the user starts dragging the result list.
        binding.searchRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    SystemUtils.hideSoftKeyBoard(requireActivity(), binding.tvSearch.query)
                }
            }
        })

        // The initial label comes from the first menu entry, RELEVANCE, which matches the sortType
        // default.
        binding.sortTypeTv.text = sortMenus.first().itemTitle
        binding.sortTypeTv.setOnClickListener {
            SystemUtils.hideSoftKeyBoard(requireActivity(), binding.tvSearch.query)
            // The picker dismisses its sheet and stores the chosen sort, which also updates the
            // label through the observer. It then reruns the search from page one.
            val dialog =
                ActionSheetSelectDialogFragment(null, sortMenus)
            dialog.componentObservable.subscribe { (sheet, menu) ->
                sheet.dismissAllowingStateLoss()
                val sortType = menu.item
                binding.sortTypeTv.text =
                    sortMenus.find { it.item == sortType }?.itemTitle ?: ""
                this.sortType = sortType
                search(true)
            }
            dialog.show(childFragmentManager, ActionSheetSelectDialogFragment::class.java.name)
        }
        // The filter sheet starts from the current filterValue; BlockSearchDialogFilterPickHandler
        // receives its emissions with this dialog as target.
        binding.filterTv.setOnClickListener {
            SystemUtils.hideSoftKeyBoard(requireActivity(), binding.tvSearch.query)
            val dialog = BlockSearchFilterDialogFragment.newInstance(pageId, filterValue)
            dialog.componentObservable.subscribe(BlockSearchDialogFilterPickHandler(this))
            dialog.show(childFragmentManager, ActionSheetSelectDialogFragment::class.java.name)
        }

        // The hint is rebuilt whenever the selected workspace emits. The work is posted so that
        // the query view has been measured by the time widths are read.
        UserProvider.getInstance()
            .getSelectWorkspace()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe { space ->
                binding.tvSearch.query.post {
                    // The available width is the search bar's measured width minus the drawn width
                    // of two concatenated string resources and minus 26dp. For example, a 300px
                    // bar with 120px of text and 26dp equal to 78px leaves 102px for the workspace
                    // title.
                    val w = binding.tvSearch.query.paint.measureText(applicationContext.getString(R.string.chooserelationrowdialog_kt_str_1) + applicationContext.getString(
                        R.string.blocksearchdialog_kt_str_5
                    ))
                        .let { textW ->
                            return@let binding.tvSearch.measuredWidth - textW - getDp(
                                26
                            )
                        }
                    val paddingLeft = binding.tvSearch.query.paddingStart
                    val paddingRight = binding.tvSearch.query.paddingEnd

                    // The workspace title, or empty text when it is null, is cut with a trailing
                    // ellipsis to fit that width before it is placed into the hint.
                    val text =
                        TextUtils.ellipsize(
                            space.title ?: "",
                            binding.tvSearch.query.paint,
                            w,
                            TextUtils.TruncateAt.END
                        )
                    binding.tvSearch.query.hint =
                        applicationContext.getString(R.string.search_in_target, text.toString())
                }
            }
        // Pull-to-refresh is off and only load-more is active; load-more asks search for the next
        // page without resetting pageIndex.
        binding.refreshLayout.apply {
            this.setEnableNestedScroll(false)
            this.setEnableRefresh(false)
            this.setOnLoadMoreListener {
                search(false)
            }
        }

        // Tapping the creator value opens a person picker seeded with the current creators. The
        // picker's result is unwrapped and applied through helper classes that receive this
        // dialog.
        filterLayoutBinding.filterCreatorValue.apply {
            clicksThrottle().subscribe {
                val data = filterValue.createdBy ?: emptyList()
                MultiPersonPickerDialog(data).let { picker ->
                    picker.componentObservable.map(BlockSearchDialogCreatorPickUnwrapper)
                        .subscribe(BlockSearchDialogCreatorFilterSetter(this@BlockSearchDialog))
                    picker.show(childFragmentManager, MultiPersonPickerDialog::class.java.name)
                }
            }
        }
        // The created-time and edited-time values each open a range calendar preset from the
        // stored range, or with null bounds when no range is set.
        filterLayoutBinding.filterCreateTimeValue.apply {
            clicksThrottle().subscribe {
                val timeRange = filterValue.createdTime
                CalendarPickerRangeDialogFragment(
                    timeRange?.start,
                    timeRange?.end
                ).let { dialog ->
                    dialog.componentObservable.subscribe(BlockSearchDialogCreatedTimeFilterSetter(this@BlockSearchDialog))
                    dialog.show(
                        childFragmentManager,
                        CalendarPickerRangeDialogFragment::class.java.name
                    )
                }
            }
        }
        filterLayoutBinding.filterEditTimeValue.apply {
            clicksThrottle().subscribe {
                val timeRange = filterValue.lastEditedTime
                CalendarPickerRangeDialogFragment(
                    timeRange?.start,
                    timeRange?.end
                ).let { dialog ->
                    dialog.componentObservable.subscribe(BlockSearchDialogEditedTimeFilterSetter(this@BlockSearchDialog))
                    dialog.show(
                        childFragmentManager,
                        CalendarPickerRangeDialogFragment::class.java.name
                    )
                }
            }
        }
        // The page-scope picker is built inside a bottom-sheet navigation host; the current
        // ancestors list is read when the host creates the fragment.
        filterLayoutBinding.filterSearchPageValue.apply {
            clicksThrottle().subscribe {
                BaseBottomSheetNavigationDialogFragment {
                    val selectedList = filterValue.ancestors ?: emptyList()
                    BlockMultiSelectFragment.newInstance(selectedList)
                        .also { fragment ->
                            fragment.componentObservable.subscribe(BlockSearchDialogAncestorFilterSetter(this@BlockSearchDialog))
                        }
                }.show(childFragmentManager, BlockMultiSelectFragment::class.java.name)
            }
        }
    }

    // A result tap opens the hit, records the search as history and leaves the screen.
    // navigationUp runs right away and does not wait for either asynchronous call.
    internal val searchAdapter by lazy {
        SelectPageBottomDialogListAdapter().apply {
            setOnItemClickListener { _, _, view, position, item ->
                item?.let {
                    PanelUtil.hideKeyboard(applicationContext, binding.tvSearch)
                    val jsonObject = JSONObject()
                    jsonObject.put("page_type", it.block.type?.value.toString())
                    DataTrackerUtils.trackEvent("search_result_click", jsonObject)
                    val refIds = it.hitBlockId
                    // A page hit that carries a hit block id first looks up that block's note path
                    // on the io thread, then posts the open event with the hit as anchor. If the
                    // lookup fails, the same event is still posted, so the page opens either way.
                    if (it.block.type == BlockType.Page && !refIds.isNullOrEmpty()) {
                        BlockRepository.getNotePathInDb(it.hitBlockId ?: "")
                            .flatMap { path ->
                                Observable.just(
                                    OpenPageEvent(
                                        block = it.block,
                                        anchorId = it.hitBlockId,
                                    )
                                )
                            }.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .subscribe({
                                RxBus.postEvent(it)
                            }, { e ->
                                e.printStackTrace()
                                RxBus.postEvent(
                                    OpenPageEvent(
                                        block = it.block,
                                        anchorId = it.hitBlockId,
                                    )
                                )
                            })
                    } else {
                        // Other block types, and pages without a hit id, are opened directly;
                        // anchorId may be null here.
                        RxBus.postEvent(
                            OpenPageEvent(
                                block = it.block,
                                anchorId = it.hitBlockId,
                            )
                        )
                    }

                    // The history entry stores keyWord, the current sort, the current filterValue
                    // object and the tap time. Errors are shown through the UI error transformer,
                    // and the result is otherwise ignored.
                    BlockRepository.putSearchHistory(
                        SearchHistoryPO().apply {
                            query = keyWord
                            sort = sortType
                            filters = filterValue
                            searchTime = System.currentTimeMillis()
                        }
                    ).compose(
                        UIErrorTransformer(
                            XXF.getErrorHandler(),
                            Gravity.CENTER,
                            ErrorNoFilter
                        )
                    ).subscribe()
                    findNavController()?.navigationUp()
                }
            }
        }
    }
    private val historyAdapter by lazy {
        RecentHistoryAdapter()
    }
    // Inflated against the result list without being attached, because ConcatAdapter places it as
    // the first row. Each clear button sets its field to null and reassigns filterValue, so
    // refreshFilterLayout hides that row and the search reruns.
    internal val filterLayoutBinding: LayoutSearchFilterHeaderBinding by lazy {
        LayoutSearchFilterHeaderBinding.inflate(
            layoutInflater,
            binding.searchRecyclerView,
            false
        ).apply {
            // The switch writes isTitleOnly; search then blanks hitText on every result while it
            // is true.
            filterOnlySearchTitleSb.setOnCheckedChangeListener { b, isChecked ->
                filterValue = filterValue.apply { isTitleOnly = isChecked }
            }
            filterCreatorClear.setOnClickListener {
                filterValue = filterValue.apply { createdBy = null }
            }
            filterCreateTimeClear.setOnClickListener {
                filterValue = filterValue.apply { createdTime = null }
            }
            filterEditTimeClear.setOnClickListener {
                filterValue = filterValue.apply { lastEditedTime = null }
            }
            filterSearchPageClear.setOnClickListener {
                filterValue = filterValue.apply { ancestors = null }
            }
        }
    }
    // Order matters here: entry 0 is RELEVANCE and is marked selected, and initView shows the
    // first entry's title at start.
    internal val sortMenus: List<ItemMenuImpl<QuerySortType>> by lazy {
        listOf(
            ItemMenuImpl(
                QuerySortType.RELEVANCE,
                applicationContext.getString(R.string.dialog_search_page_text_2),
            )
                .apply {
                    setItemSelect(true)
                },
            ItemMenuImpl(
                QuerySortType.CREATED_NEWEST,
                applicationContext.getString(R.string.blocksearchdialog_kt_str_1)
            ),
            ItemMenuImpl(
                QuerySortType.CREATED_OLDEST,
                applicationContext.getString(R.string.blocksearchdialog_kt_str_2)
            ),
            ItemMenuImpl(
                QuerySortType.LAST_EDITED_NEWEST,
                applicationContext.getString(R.string.blocksearchdialog_kt_str_3)
            ),
            ItemMenuImpl(
                QuerySortType.LAST_EDITED_OLDEST,
                applicationContext.getString(R.string.blocksearchdialog_kt_str_4)
            ),
        )
    }
    // The next page to request. It is reset to 1 on refresh and incremented after each completed
    // request, so once the first page completes it is 2 and load-more asks for page 2.
    private var pageIndex = 1
    // Only a refresh disposes this request; a load-more call overwrites the reference without
    // disposing the earlier request.
    private var searchRequestDisposable: Disposable? = null
    // isRefresh chooses between starting over at page one and appending the next page.
    internal fun search(isRefresh: Boolean) {
        // The query text is read once here, so the same snapshot goes into the request and into
        // the result applier.
        val searchText = binding.tvSearch.query.text
        if (isRefresh) {
            searchRequestDisposable?.dispose()
            pageIndex = 1
        }
        // The local database search is used only for a refresh while the device has no network;
        // load-more always goes to the remote search.
        val searchFromDb = isRefresh && !NetUtils.hasNetwork(applicationContext)
        // Offline results are limited to the listed page-like block types and come back as one
        // page holding all matches, so load-more is then disabled.
        val observable = if (searchFromDb) {
            BlockRepository.searchNotesInDb(
                searchText.toString(),
                arrayOf(
                    BlockType.Page,
                    BlockType.COLLECTION_VIEW_PAGE,
                    BlockType.COLLECTION_VIEW,
                    BlockType.Folder,
                    BlockType.FILE,
                    BlockType.MIND_MAP,
                    BlockType.MIND_MAP_PAGE
                )
            )   .map(BlockToSearchResultMapFunction())
                .map {
                    // Wraps the local matches in the page shape of the remote response, using the
                    // current pageIndex and the match count.
                    PageResultDto(
                        pageIndex,
                        it.size,
                        ListOrEmpty(it)
                    )
                }
                .observeOn(AndroidSchedulers.mainThread(), false)
                .doOnNext {
                    binding.refreshLayout.finishLoadMore()
                    binding.refreshLayout.finishRefresh()
                    binding.refreshLayout.setEnableLoadMore(false)
                }

        } else {
            // The remote request asks for 20 results per page and carries the current sort,
            // filters and the quick-find source.
            BlockRepository.search(
                "",
                FilterSearchRequestDTO().apply {
                    page = pageIndex
                    perPage = 20
                    query = searchText.toString()
                    source = SourceType.QUICK_FIND
                    sort = sortType
                    filters = filterValue
                }
            ).doOnNext {
                // For title-only searches, the matched text snippet is cleared on each result
                // before the results reach the main thread.
                if (filterValue.isTitleOnly == true) {
                    it.list.forEach { b ->
                        b.hitText = ""
                    }
                }
            }
                .observeOn(AndroidSchedulers.mainThread(), false)
                .doOnNext { search ->
                    binding.refreshLayout.finishLoadMore()
                    binding.refreshLayout.finishRefresh()
                    // More pages are offered when the server reports more or the page came back
                    // full. For example, a page of exactly 20 keeps load-more on even if more is
                    // false, while a page of 12 with more false turns it off.
                    binding.refreshLayout.setEnableLoadMore(search.more || search.list.size >= 20)
                }
        }
        // Both sources share this tail: subscribe on io, count the page on completion, show errors
        // except those the network filter ignores, and stop with the lifecycle.
        searchRequestDisposable = observable
            .subscribeOn(Schedulers.io())
            .doOnComplete {
                // pageIndex advances only on completion, so a failed request leaves it unchanged
                // and the next load-more asks for the same page again.
                pageIndex++
            }
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorIgnoreNetFilter
                )
            )
            .bindLifecycle(this)
            .subscribe({
                // The result is handed to the applier with the query snapshot, this dialog and the
                // refresh flag; a refresh then jumps back to the top.
                BlockSearchDialogSearchResultApplier(searchText, this, isRefresh).accept(it)
                if (isRefresh) {
                    binding.searchRecyclerView.scrollToPosition(0)
                }
            }, {
                // On error, the loading indicators are stopped so the list does not stay in a
                // loading state.
                binding.refreshLayout.finishLoadMore()
                binding.refreshLayout.finishRefresh()
            })
    }

    // Disposes any earlier history stream, then combines recent visits and stored searches so that
    // a new emission from either source redraws the list.
    internal fun loadData() {
        searchDisposable?.dispose()
        searchDisposable =
            Observable.combineLatest(
                EditorRepository
                    .getRecordVisitHistory()
                    .map {
                        // keep only entries whose block type is one of the requested search types
                        if (!searchTypes.isNullOrEmpty()) {
                            // With searchTypes [1, 2], a visit whose block type value is 3, or
                            // whose type is null, is dropped, while one with value 2 is kept.
                            it.filter {
                                searchTypes!!.firstOrNull { i ->
                                    i == it.block.type?.value
                                } != null
                            }
                        } else {
                            it
                        }
                    }
                    .map {
                        // Visits are turned into result rows flagged fromRecently.
                        it.map { SearchPageResultDto(block = it.block, fromRecently = true) }
                    },
                BlockRepository.getSearchHistory(5, searchTypes),
                { pages, history -> Pair(pages, history) }
            )
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread(), true)
                .compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        Gravity.CENTER,
                        ErrorIgnoreNetFilter
                    )
                )
                .bindLifecycle(this)
                .subscribe {
                    // The loading indicators are stopped before the list is rebuilt.
                    binding.refreshLayout.finishLoadMore()
                    binding.refreshLayout.finishRefresh()
                    displayHistory(it.first, it.second)
                }
    }

    // Builds one flat list of section titles and items. The titles are the plain strings read
    // below, so the child-click listener compares the clicked data against them.
    private fun displayHistory(
        recentHistory: List<SearchPageResultDto>,
        searchHistory: List<SearchHistoryVO>
    ) {
        val titleRecentlyVisited =
            applicationContext.getString(R.string.dialog_note_list_widget_config_text_3)
        val titleRecentlySearch =
            applicationContext.getString(R.string.blocksearchdialog_kt_str_8)
        // Listeners are set again on every call and replace the earlier ones. A child click on a
        // section title clears that section's store and then reloads the history.
        historyAdapter.setOnItemChildClickListener { _, _, _, _, data ->
            when (data) {
                // Matching is by string equality with the localized title, so the clicked data
                // must be the exact title string that was added to the list.
                titleRecentlyVisited -> {
                    EditorRepository.clearRecordVisitHistory()
                        .compose(
                            UIErrorTransformer(
                                XXF.getErrorHandler(),
                                Gravity.CENTER,
                                ErrorNoFilter
                            )
                        )
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .subscribe {
                            loadData()
                        }
                }

                titleRecentlySearch -> {
                    BlockRepository.clearSearchHistory()
                        .observeOn(AndroidSchedulers.mainThread(), true)
                        .compose(
                            UIErrorTransformer(
                                XXF.getErrorHandler(),
                                Gravity.CENTER,
                                ErrorNoFilter
                            )
                        )
                        .bindLifecycle(this)
                        .subscribe {
                            loadData()
                        }
                }
            }
        }
        // Tapping a visited block opens it and leaves the screen. A Ref block opens its referenced
        // block, falling back to the Ref itself when that lookup yields null.
        historyAdapter.setOnItemClickListener { _, _, _, _, data ->
            when (data) {
                is SearchPageResultDto -> {
                    DataTrackerUtils.trackEvent("recent_used", JSONObject().apply {
                        put("page_type",data.block.type?.value.toString())
                    })
                    if (data.block.type == BlockType.Ref) {
                        RxBus.postEvent(
                            OpenPageEvent(
                                block = data.block.getRefBlock() ?: data.block,
                            )
                        )
                    } else {
                        RxBus.postEvent(
                            OpenPageEvent(
                                block = data.block,
                            )
                        )
                    }
                    findNavController()?.navigationUp()
                }

                is SearchHistoryVO -> {
                    // A past search is restored only when its query is not blank and it has
                    // filters. Setting the text fires the text watcher, which runs a search. The
                    // sort assignment only updates the label. The filter assignment then triggers
                    // another refresh search through the observer.
                    data.entity?.let {
                        if (it.query?.isNotBlank() == true && it.filters != null) {
                            binding.tvSearch.query.setText(data.entity?.query ?: "")
                            binding.tvSearch.query.setSelection((data.entity?.query ?: "").length)
                            this.sortType = data.entity?.sort ?: QuerySortType.RELEVANCE
                            this.filterValue = data.entity!!.filters!!
                        }
                    }
                }
            }
        }
        // For example, two visits and no stored searches give [visited title, visit 1, visit 2];
        // an empty source adds no title.
        val showData = mutableListOf<Any>()
        if (recentHistory.isNotEmpty()) {
            showData.add(titleRecentlyVisited)
            showData.addAll(recentHistory)
        }
        if (searchHistory.isNotEmpty()) {
            showData.add(titleRecentlySearch)
            showData.addAll(searchHistory)
        }
        historyAdapter.bindData(true, showData)
    }

    // Redraws the filter header from filterValue. The database and user lookups run on the io
    // thread, and the views are set on the main thread.
    internal fun refreshFilterLayout() {
        BlockRepository.getBox()
            .map { box ->
                val filter = filterValue
                val ancestors = filter.ancestors ?: emptyList()
                // Ancestor ids are matched against BlockDTO uuids ignoring case. The result is
                // then reordered against the ancestors array by uuid, with a null uuid keyed as
                // empty text.
                val ancestorsBlocks = box.store.boxFor(BlockDTO::class.java)
                    .query()
                    .`in`(
                        BlockDTO_.uuid,
                        ancestors.toTypedArray(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE
                    )
                    .build()
                    .find()
                    .toKeySortList(ancestors.toTypedArray()) {
                        it.uuid ?: ""
                    }
                // Each creator id is resolved with a blocking user lookup. Ids whose lookup throws
                // are skipped, so fewer names than ids may be shown.
                val createByUser = (filter?.createdBy ?: emptyList<String>())
                    .mapNotNull {
                        try {
                            return@mapNotNull UserProvider.getInstance().getUserBlocking(it)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            return@mapNotNull null
                        }
                    }.toMutableList()
                // The filter instance read here is carried along, so the main-thread step uses the
                // same object as the lookups.
                Triple(filter, ancestorsBlocks, createByUser)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
            .bindLifecycle(this)
            .subscribe { (filter, blocks, users) ->
                if (filter.createdBy.isNullOrEmpty()) {
                    // Each filter row is hidden while its value is unset; creator names are joined
                    // with commas.
                    filterLayoutBinding.filterCreatorLayout.visibility = View.GONE
                } else {
                    filterLayoutBinding.filterCreatorLayout.visibility = View.VISIBLE
                    filterLayoutBinding.filterCreatorValue.text = users.joinToString(",") {
                        it.getDisplayName().name
                    }
                }
                if (filter.createdTime == null) {
                    filterLayoutBinding.filterCreateTimeLayout.visibility = View.GONE
                } else {
                    // A range whose bounds are both null counts as unset and hides the row.
                    if (filter.createdTime?.start == null && filter.createdTime?.end == null) {
                        filterLayoutBinding.filterCreateTimeLayout.visibility = View.GONE
                    } else {
                        val start: Long? = filter.createdTime?.start
                        val end: Long? = filter.createdTime?.end
                        filterLayoutBinding.filterCreateTimeLayout.visibility = View.VISIBLE
                        // With both bounds the text is start - end in yyyy/MM/dd. With one bound,
                        // the after or before string resource, with yyyy/MM/dd inserted, is used
                        // as the date pattern, and a null format result becomes empty text.
                        filterLayoutBinding.filterCreateTimeValue.text = when {
                            start != null && end != null -> {
                                DateUtils.format("yyyy/MM/dd", start) + " - " + DateUtils.format("yyyy/MM/dd", end)
                            }
                            start != null -> {
                                DateUtils.format(applicationContext.getString(R.string.after_target,"yyyy/MM/dd"), start)
                                    ?: ""
                            }
                            end != null -> {
                                DateUtils.format(applicationContext.getString(R.string.before_target,"yyyy/MM/dd"), end)
                                    ?: ""
                            }
                            else -> ""
                        }
                    }
                }


                // The edited-time row follows the same rules as the created-time row.
                if (filter.lastEditedTime == null) {
                    filterLayoutBinding.filterEditTimeLayout.visibility = View.GONE
                } else {
                    if (filter.lastEditedTime?.start == null && filter.lastEditedTime?.end == null) {
                        filterLayoutBinding.filterEditTimeLayout.visibility = View.GONE
                    } else {
                        val start: Long? = filter.lastEditedTime?.start
                        val end: Long? = filter.lastEditedTime?.end
                        filterLayoutBinding.filterEditTimeLayout.visibility = View.VISIBLE
                        filterLayoutBinding.filterEditTimeValue.text = when {
                            start != null && end != null -> {
                                DateUtils.format("yyyy/MM/dd", start) + " - " + DateUtils.format("yyyy/MM/dd", end)
                            }
                            start != null -> {
                                DateUtils.format(applicationContext.getString(R.string.after_target,"yyyy/MM/dd"), start)
                                    ?: ""
                            }
                            end != null -> {
                                DateUtils.format(applicationContext.getString(R.string.before_target,"yyyy/MM/dd"), end)
                                    ?: ""
                            }
                            else -> ""
                        }
                    }
                }

                // The page-scope row joins the display titles of the blocks found for the stored
                // ancestor ids, with commas between them.
                if (filter.ancestors.isNullOrEmpty()) {
                    filterLayoutBinding.filterSearchPageLayout.visibility = View.GONE
                } else {
                    filterLayoutBinding.filterSearchPageLayout.visibility = View.VISIBLE
                    filterLayoutBinding.filterSearchPageValue.text =
                        blocks.joinToString(",") { b ->
                            b.getDisplayTitle()
                        }
                }
            }
    }
}
