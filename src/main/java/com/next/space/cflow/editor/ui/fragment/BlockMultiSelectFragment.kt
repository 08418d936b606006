/*
 * Lets the user pick several blocks: a wrapping row of removable chips shows the current
 * selection, followed by a search field, and a sectioned list below shows either the space's root
 * nodes or keyword search results. Page uuids from the "pages" extra are looked up in the local
 * box to seed the chips. Tapping a list row adds its block as a chip unless a chip with the same
 * uuid exists, and each chip's clear button removes it. Every text change restarts the search,
 * which first disposes the previous query, and the right title button hands the chip uuids to
 * setComponentResult.
 */
package com.next.space.cflow.editor.ui.fragment

import android.graphics.Paint
import android.os.Bundle
import android.project.com.editor_provider.model.getDisplayTitle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.AndroidBottomSheetBehaviorEx
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.common.RootSubNodeGroupFunction
import com.next.space.cflow.editor.databinding.AdapterBlockSelectedItemBinding
import com.next.space.cflow.editor.databinding.FragmentBlockSelectMultiBinding
import com.next.space.cflow.editor.databinding.LayoutInputSearchCellBinding
import com.next.space.cflow.editor.ui.adapter.SelectPageBottomDialogListAdapter
import com.zenrorel.adapter.XXFViewAdapter
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.component.BottomSheetWindowComponent
import com.zenrorel.arch.fragment.navigation.findNavContainer
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.isInNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import com.zenrorel.view.recyclerview.itemdecorations.section.SectionItemDecoration
import com.zenrorel.view.utils.SystemUtils
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import skin.support.content.res.SkinCompatResources
import skin.support.content.res.SkinCompatThemeUtils

/**
 * The List<String> type argument matches the uuid list that the right title button passes to
 * setComponentResult.
 */
class BlockMultiSelectFragment :
    BaseFragment<List<String>>(R.layout.fragment_block_select_multi) {

    companion object {

        private const val KEY_SELECTED_PAGES = "pages"

        /**
         * Stores the uuids under KEY_SELECTED_PAGES, where the pages delegate reads them back;
         * without this extra, pages falls back to an empty list.
         */
        fun newInstance(pages: List<String>): BlockMultiSelectFragment {
            val fragment = BlockMultiSelectFragment()
            fragment.putExtra(KEY_SELECTED_PAGES, pages)
            return fragment
        }
    }

    private val pages by bindExtra<List<String>>(KEY_SELECTED_PAGES, arrayListOf())

    private val binding: FragmentBlockSelectMultiBinding by viewBinding(
        BlockMultiSelectFragmentViewBinder(),
        emptyVbCallback()
    )

    /**
     * Inflated with searchRecyclerView only as the parent for layout params and not attached to
     * it; the ConcatAdapter in initView places it after the last chip, and lazy makes it a single
     * instance per fragment.
     */
    private val inputBinding by lazy {
        LayoutInputSearchCellBinding.inflate(layoutInflater, binding.searchRecyclerView, false)
    }

    /**
     * Kept so that calling initView again disposes the earlier text-change subscription instead of
     * stacking a second one.
     */
    private var inputTextDisposable: Disposable? = null
    /**
     * search disposes this before each new query, so results for an outdated keyword stop arriving
     * once a newer one starts.
     */
    private var searchDisposable: Disposable? = null

    internal val listAdapter: SelectPageBottomDialogListAdapter by lazy {
        SelectPageBottomDialogListAdapter()
    }

    /**
     * Its data is the selection: loadData seeds it, list taps add to it, chip clear buttons remove
     * from it, and the right button reads it.
     */
    private val selectedAdapter: SelectedPageAdapter by lazy {
        SelectedPageAdapter()
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        (findNavContainer()?.run {
            // Nested scrolling is linked only when the host is a BottomSheetWindowComponent whose
            // behavior is AndroidBottomSheetBehaviorEx; in any other case the chain yields null
            // and the call is skipped.
            if (this is BottomSheetWindowComponent) behavior as? AndroidBottomSheetBehaviorEx
            else null
        })?.setNestScrollingChild(binding.recyclerView)

        // Runs first so that adapters and listeners are attached before search and loadData emit
        // anything.
        initView()
        // A null keyword selects the root-node listing rather than a keyword search.
        search(null)
        loadData()
    }

    private fun initView() {

        binding.titleBar.leftButton.contentDescription = getString(com.next.space.cflow.resources.R.string.activity_display_btn_back)
        // Navigates up only inside a nav controller; outside one, it only shows a toast.
        binding.titleBar.leftButton.setOnClickListener {
            if (isInNavController())
                findNavController().navigationUp()
            else
                ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.realize_the_business_by_yourself))
        }

        binding.titleBar.rightButton.setOnClickListener {
            // mapNotNull drops chips without a uuid, so chips with uuids "a" and null give ["a"].
            setComponentResult(selectedAdapter.data.mapNotNull { it.uuid })
        }

        //selected
        val flexBoxManager = FlexboxLayoutManager(requireContext())
        // Row direction with wrapping lets the chips flow onto new lines, and the input cell
        // follows the last chip.
        flexBoxManager.flexDirection = FlexDirection.ROW
        flexBoxManager.flexWrap = FlexWrap.WRAP
        flexBoxManager.justifyContent = JustifyContent.FLEX_START

        binding.searchRecyclerView.layoutManager = flexBoxManager
        //支持多列

        binding.searchRecyclerView.adapter =
            ConcatAdapter(listOf(selectedAdapter, XXFViewAdapter(inputBinding.root)))

        inputTextDisposable?.dispose()
        // skipInitialValue prevents a second empty-keyword search, because onViewCreated already
        // calls search(null).
        inputTextDisposable = inputBinding.inputEt.textChanges().skipInitialValue().subscribe { keyword ->
            search(keyWord = keyword)
        }

        // Returning true consumes the search action after running it with the current text; other
        // actions return false and keep their default handling.
        inputBinding.inputEt.setOnEditorActionListener { _, actionId, event ->
            if (SystemUtils.isSearchClick(actionId, event)) {
                search(inputBinding.inputEt.text)
                true
            } else {
                false
            }
        }

        //数据列表
        binding.recyclerView.adapter = listAdapter
        // The first Paint draws the section header text in skin colour text_color_4, and the
        // second fills the header background with the theme's main_color_w.
        binding.recyclerView.addItemDecoration(
            SectionItemDecoration(
                listAdapter, Paint().apply {
                    isAntiAlias = true
                    color = SkinCompatResources.getColor(context, com.next.space.cflow.resources.R.color.text_color_4)
                    textSize = applicationContext.resources.getDimension(com.next.space.cflow.resources.R.dimen.C3_14px_regular)
                }, Paint().apply {
                    color =
                        SkinCompatThemeUtils.getThemeAttrColor(binding.root.context, com.next.space.cflow.resources.R.attr.main_color_w)
                    isAntiAlias = true
                }, 38.dp, 16.dp
            )
        )
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The keyboard is hidden as soon as the user starts dragging the list, so it does
                // not cover the results.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    SystemUtils.hideSoftKeyBoard(requireActivity(), inputBinding.inputEt)
                }
            }
        })
        // Deduplicates by uuid: tapping the same page twice finds it at index 0 or later the
        // second time, so no chip is added.
        listAdapter.setOnItemClickListener { adapter, holder, v, position, pdt ->
            pdt?.let { dto ->
                val index = selectedAdapter.data.indexOfFirst { dto.block.uuid == it.uuid }
                if (index < 0) {
                    selectedAdapter.addItem(dto.block);
                }
            }
        }
    }

    private fun loadData() {
        BlockRepository.getBox()
            .map {
                // Fetches every stored block whose uuid is in pages, comparing case-insensitively;
                // any of those uuids that are absent from the box produce no chip.
                val box = it.query().`in`(BlockDTO_.uuid, pages.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build()
                box.find()
            }
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                // The found blocks are bound into the chip adapter with the refresh flag set to
                // true.
                selectedAdapter.bindData(true, it)
            }
    }

    override fun onResume() {
        super.onResume()
        isInNavController()
    }

    private fun search(keyWord: CharSequence?) {
        // Disposing first ensures that only the latest keyword's stream can reach the list.
        searchDisposable?.dispose()
        // Both null and an empty string choose the root listing, so clearing the field restores
        // it.
        if (keyWord == null || TextUtils.isEmpty(keyWord)) {
            // no keyword: root nodes from the local box, then again after syncing the space root
            searchDisposable = Observable.concatArrayDelayError(
                BlockRepository
                    .getBox()
                    .flatMap(RootSubNodeGroupFunction()),
                BlockRepository
                    .syncSpaceRoot()
                    .flatMap { BlockRepository
                        .getBox()
                        .flatMap(RootSubNodeGroupFunction())
                    }
            )
                .observeOn(Schedulers.io(), true)
                .map(BlockMultiSelectFragmentGroupFlattener)
                .flatMap(BlockMultiSelectFragmentSearchResultMapper)
                .observeOn(AndroidSchedulers.mainThread(), true)
                .compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorIgnoreNetFilter))
                .bindLifecycle(this)
                .subscribe(BlockMultiSelectFragmentGroupedListBinder(keyWord, this))
        } else {
            // Keyword branch: the repository search runs on the io scheduler, is passed through
            // BlockMultiSelectFragmentPageListUnwrapper, and is bound on the main thread.
            searchDisposable = BlockRepository
                .search(keyWord.toString(), 1, 100, null, source = "move")
                .map(BlockMultiSelectFragmentPageListUnwrapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .bindLifecycle(this)
                .subscribe(BlockMultiSelectFragmentKeywordResultBinder(keyWord, this))
        }
    }

    inner class SelectedPageAdapter :
        XXFRecyclerAdapter<AdapterBlockSelectedItemBinding, BlockDTO>() {

        init {
            // Only the clear button is matched, and it removes the chip at the clicked position.
            setOnItemChildClickListener { adapter, holder, view, position, item ->
                when (view) {
                    holder.binding?.clearBtn -> {
                        removeItem(position)
                    }
                }
            }
        }

        override fun onBindHolder(
            holder: XXFViewHolder<AdapterBlockSelectedItemBinding, BlockDTO>?,
            item: BlockDTO?,
            index: Int
        ) {
            // A null item leaves the icon untouched and sets the title to null.
            holder!!.binding!!.let {
                item?.let { b ->
                    it.blockIcon.setIcon(b)
                }
                it.tvPageName.text = item?.getDisplayTitle()
                // Without this registration, the child-click listener set in init would never
                // receive clicks from clearBtn.
                holder.bindChildClick(it.clearBtn)
            }
        }

        override fun onCreateBinding(
            inflater: LayoutInflater?,
            viewGroup: ViewGroup?,
            viewType: Int
        ): AdapterBlockSelectedItemBinding {
            // Inflated with attachToParent false, because the RecyclerView attaches the view
            // itself.
            return AdapterBlockSelectedItemBinding.inflate(inflater!!, viewGroup, false)
        }

    }

}
