/*
 * A fragment that lets the user pick a page block from a space, either by browsing grouped lists
 * or by keyword search, and reports the choice through setComponentResult as a Pair<BlockDTO?,
 * Boolean>. Picking a list item yields (block, false), and tapping the optional create row yields
 * (null, true). onViewCreated wires the UI and runs an empty search. An empty query loads the
 * space, shared and private groups, and any other text runs a repository search. Both paths drop
 * blocks whose type is not in the optional types list and pass the data to subscriber objects
 * built with this fragment. Each call to search disposes the previous subscription, so only the
 * latest query keeps delivering.
 */
package com.next.space.cflow.editor.ui.fragment

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.ConcatSectionItemDecoration
import com.next.space.cflow.arch.widget.updateNavigationState
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.common.BlockToSearchResultMapFunction
import com.next.space.cflow.editor.common.RootSubNodeGroupFunction
import com.next.space.cflow.editor.databinding.FragmentBlockSelectBinding
import com.next.space.cflow.editor.ui.adapter.SelectPageBottomDialogListAdapter
import com.next.space.cflow.editor.ui.adapter.StableViewAdapter
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.isInNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.getDp
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.ArrayList
import java.util.TreeMap
import kotlin.Pair
import kotlin.Triple
import kotlin.collections.listOfNotNull
import skin.support.content.res.SkinCompatResources
import skin.support.content.res.SkinCompatThemeUtils
import android.project.com.editor_provider.model.getDisplayName

class BlockSelectFragment :
    BaseFragment<Pair<BlockDTO?, Boolean>>(R.layout.fragment_block_select) {

    /**
     * Falls back to an empty string when the extra is absent, and is passed to every repository
     * call.
     */
    private val spacId by bindExtra(KEY_SPACE_ID, "")
    /**
     * When non-null, this text labels the create row, and its presence adds a header section ahead
     * of the list.
     */
    private val createNew by bindExtra<String?>(KEY_CREATE_NEW, null)
    /**
     * Null means filterByTypes passes every block through; newInstance stores it as an ArrayList.
     */
    internal val types by bindExtra<List<BlockType>>(KEY_TYPES)
    private val binding by viewBinding(FragmentBlockSelectBinding::bind)

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        initView()
        // A null keyword takes the grouped-list branch of search, so the screen fills before the
        // user types.
        search(null)
    }

    private fun initView() {
        binding.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                super.onLeftClick(titleBar)
                // Outside a nav controller the back button only shows a toast and does not leave
                // the screen.
                if (isInNavController()) {
                    findNavController().navigationUp()
                } else {
                    ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.realize_the_business_by_yourself))
                }
            }
        })

        binding.run {
            // skipInitialValue stops the starting empty text from running a second search on top
            // of the one in onViewCreated. Every later change toggles the clear button and
            // searches again, and emptied text falls back to the grouped lists.
            tvSearch.textChanges()
                .skipInitialValue()
                .subscribe { keyWord ->
                    if (TextUtils.isEmpty(keyWord)) {
                        btnEditClear.visibility = View.GONE
                    } else {
                        btnEditClear.visibility = View.VISIBLE
                    }

                    search(keyWord)

                }

            btnEditClear.setOnClickListener {
                // Clearing the text fires textChanges, which hides the button and reloads the
                // grouped lists.
                tvSearch.setText("")
            }

            // The IME search action re-runs the current query and consumes the event; other
            // actions return false so default handling still runs.
            tvSearch.setOnEditorActionListener { _, actionId, event ->
                if (SystemUtils.isSearchClick(actionId, event)) {
                    search(tvSearch.text)
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
        }

        // The header view is detached from its layout parent because a View can have only one
        // parent, and the RecyclerView will attach it as an item.
        val newClipAdapter = if (createNew != null) {
            val textView = binding.newClipperTable
            (textView.parent as? ViewGroup)?.removeView(textView)
            StableViewAdapter(textView)
        } else null

        // listOfNotNull drops a null header, so the ConcatAdapter holds either listAdapter alone
        // or the header followed by listAdapter.
        val adapter = ConcatAdapter(listOfNotNull(newClipAdapter, listAdapter))

        binding.recyclerView.adapter = adapter

        // The section provider is built against the ConcatAdapter, not listAdapter alone. The
        // first Paint is anti-aliased text in text_color_4 at the C3 size, the second is filled
        // with main_color_w, and 38dp and 16dp are passed as the last two arguments.
        binding.recyclerView.addItemDecoration(
            ConcatSectionItemDecoration(
                listAdapter.getSectionProviderForParent(adapter),
                Paint().apply {
                    isAntiAlias = true
                    color =
                        SkinCompatResources.getColor(requireContext(), com.next.space.cflow.resources.R.color.text_color_4)
                    textSize = applicationContext.resources.getDimension(com.next.space.cflow.resources.R.dimen.C3_14px_regular)
                },
                Paint().apply {
                    color = SkinCompatThemeUtils.getThemeAttrColor(
                        binding.root.context,
                        com.next.space.cflow.resources.R.attr.main_color_w
                    )
                    isAntiAlias = true
                },
                38f.getDp(),
                16f.getDp()
            )
        )

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // The soft keyboard hides as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    SystemUtils.hideSoftKeyBoard(requireActivity(), binding.tvSearch)
                }
            }
        })

        // Null items are ignored; a real item returns its block with false.
        listAdapter.setOnItemClickListener { adapter, holder, itemView, position, item ->
            if (item != null) {
                setComponentResult(item.block to false)
            }
        }

        if (createNew != null) {
            binding.newClipperTable.apply {
                text = createNew
                visibility = View.VISIBLE
                // Throttled clicks return (null, true), telling the receiver to create a new block
                // instead of using one.
                clicksThrottle().subscribe {
                    setComponentResult(null to true)
                }

            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isInNavController()) {
            // The title bar's navigation state is refreshed each time the fragment resumes.
            binding.titleBar.updateNavigationState(findNavController())
        }
    }

    /**
     * Holds the in-flight search so that the next call can cancel it.
     */
    private var searchDisposable: Disposable? = null

    /**
     * Lazy, so initView and later code share one adapter instance.
     */
    internal val listAdapter by lazy {
        SelectPageBottomDialogListAdapter()
    }

    private fun search(keyWord: CharSequence?) {
        // Disposing first stops a slower earlier query from overwriting the results of the newer
        // one.
        searchDisposable?.dispose()

        if (keyWord.isNullOrEmpty()) {
            // The first source emits from the local box right away, and the second syncs the space
            // root and then emits again from the refreshed box. The delay-error form lets the
            // second source run even if the first fails, with errors delivered at the end.
            searchDisposable = Observable.concatArrayDelayError(
                BlockRepository.getBox()
                    .flatMap(RootSubNodeGroupFunction(spacId)),
                BlockRepository.syncSpaceRoot(spacId).flatMap {
                    BlockRepository.getBox()
                        .flatMap(RootSubNodeGroupFunction(spacId))
                }
            )
                .observeOn(Schedulers.io(), true)
                //转换为List model
                .map { noteGroup ->
                    //排序，整理为可适配的数据，因为是concatArrayDelayError，所以每一项都要整理
                    val treeMap = TreeMap<Int, String>()
                    // treeMap maps the index where each section starts to its display name, and
                    // empty groups get no entry. For example, 3 space pages, no shared pages and 2
                    // private pages give data of size 5 and treeMap {0: SPACE, 3: PRIVATE}.
                    val data = arrayListOf<BlockDTO>()
                    if (noteGroup.spacePageList.isNotEmpty()) {
                        treeMap[data.size] = RootSubNodeGroup.SPACE.getDisplayName()
                        data.addAll(noteGroup.spacePageList)
                    }
                    if (noteGroup.sharedPageList.isNotEmpty()) {
                        treeMap[data.size] = RootSubNodeGroup.SHARED.getDisplayName()
                        data.addAll(noteGroup.sharedPageList)
                    }
                    if (noteGroup.privatePageList.isNotEmpty()) {
                        treeMap[data.size] = RootSubNodeGroup.PRIVATE.getDisplayName()
                        data.addAll(noteGroup.privatePageList)
                    }
                    // The data is then mapped to search results and filtered by type before it is
                    // rebuilt into a Triple with the same space and treeMap.
                    Triple(noteGroup.space, data, treeMap)
                }.flatMap { triple ->
                    Observable.just(triple.second)
                        .map(BlockToSearchResultMapFunction())
                        .map { data ->
                            filterByTypes(data, types)
                        }
                        .map { data ->
                            Triple(triple.first, data, triple.third)
                        }
                }
                .observeOn(AndroidSchedulers.mainThread(), true)
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
                .bindLifecycle(this)
                .subscribe(BlockSelectFragmentGroupedListBinder(keyWord, this))
        } else {
            // A keyword runs a single search for page 1 with up to 100 results, source "move",
            // scoped to spacId. The search runs on io, and its results are filtered by type and
            // delivered on the main thread.
            searchDisposable = BlockRepository.search(keyWord.toString(), 1, 100, null, source = "move", spaceId = spacId)
                .map { data -> filterByTypes(data.list, types) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .bindLifecycle(this)
                .subscribe(BlockSelectFragmentKeywordResultBinder(keyWord, this))
        }
    }

    internal fun filterByTypes(
        blocks: List<SearchPageResultDto>,
        types: List<BlockType>?
    ): List<SearchPageResultDto> {
        // Null types returns the input unchanged, while an empty list removes every block. The Set
        // gives constant-time membership checks.
        if (types == null) return blocks
        val typeSet = types.toSet()
        return blocks.filter { dto -> dto.block.type in typeSet }
    }

    companion object {
        private const val KEY_SPACE_ID = "space_id"

        private const val KEY_CREATE_NEW = "create_new"

        private const val KEY_TYPES = "types"

        /**
         * createNew and types are stored only when non-null, so the extras fall back to their null
         * defaults. types is copied into an ArrayList so it can be put in the arguments.
         */
        fun newInstance(
            spaceId: String = "",
            createNew: String? = null,
            types: List<BlockType>? = null
        ): BlockSelectFragment = BlockSelectFragment().apply {
            putExtra(KEY_SPACE_ID, spaceId)
            createNew?.let { putExtra(KEY_CREATE_NEW, it) }
            types?.let { putExtra(KEY_TYPES, ArrayList(it)) }
        }
    }

}
