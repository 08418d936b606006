/*
 * A bottom-sheet dialog that lets the user pick a page block, either by browsing grouped lists
 * while the search box is empty or by running a keyword search as they type. Every text change
 * calls search, which first cancels the previous query through stopLastSearch. It then either
 * loads the space, shared and private groups with section headers, or hands a paged keyword search
 * to a loader. Item clicks report the chosen block through Listener, and onDismiss reads
 * selectPageStatus to decide between reporting a cancel, nothing, or a plain dismiss.
 */
package com.next.space.cflow.editor.ui.dialog

import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.project.com.editor_provider.model.getDisplayName
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.ConcatSectionItemDecoration
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.common.BlockToSearchResultMapFunction
import com.next.space.cflow.editor.common.RootSubNodeGroupFunction
import com.next.space.cflow.editor.databinding.DialogSelectPageBinding
import com.next.space.cflow.editor.ui.adapter.SelectPageBottomDialogListAdapter
import com.next.space.cflow.resources.R
import com.zenrorel.adapter.XXFViewAdapter
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.dp
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.TreeMap
import skin.support.content.res.SkinCompatResources
import skin.support.content.res.SkinCompatThemeUtils

/**
 * 选择弹框
 */
class SelectPageDialog(
    var listener: Listener? = null,
    private val onlyCollectionView: Boolean = false,//只查表视图
    private val blockTypes: List<BlockType>? = null, //筛选
    private val isRefPage: Boolean = true, //是否是引用页面
) : BaseBottomDialogFragment<Any>(com.next.space.cflow.editor.R.layout.dialog_select_page) {

    companion object {
        /**
         * Key of the argument that mPageId reads; when the argument is absent, mPageId falls back
         * to its default.
         */
        const val pageId = "pageId"
    }

    private val binding: DialogSelectPageBinding by viewBinding(DialogSelectPageBinding::bind)

    private val mPageId: String by bindExtra(
        pageId,
        ""
    )

    //文本选择时使用
    private var selectStart: Int = 0
    /**
     * The selection range is passed unchanged to every Listener callback, so the caller gets back
     * the range it was editing.
     */
    private var selectEnd: Int = 0

    /**
     * Cancel action for the search in flight, set at the end of each search call. It is invoked
     * and cleared before a new one starts, so results for an older keyword cannot reach the list.
     */
    private var stopLastSearch: (() -> Unit)? = null

    //0 默认状态 1选中、2点击
    private var selectPageStatus: Int? = 0

    /**
     * One adapter instance is shared by the ConcatAdapter, the section decoration and each
     * keyword-search loader.
     */
    internal val selectPageAdapter: SelectPageBottomDialogListAdapter by lazy {
        SelectPageBottomDialogListAdapter()
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)

        // onlyCollectionView takes priority over isRefPage; when both are false, the title from
        // the layout is kept.
        if (onlyCollectionView) {
            binding.title.text = applicationContext.getString(R.string.reference_multidimensional_table)
        } else if (isRefPage) {
            binding.title.text = applicationContext.getString(R.string.quote_page)
        }

        binding.tvSearch.isFocusable = true
        binding.tvSearch.isFocusableInTouchMode = true
        binding.tvSearch.requestFocus()

        // The keyboard is requested now and again through post, which runs after the view has gone
        // through its pending layout, in case the first request comes too early to open it.
        SystemUtils.showSoftKeyBoard(applicationContext, binding.tvSearch)

        binding.tvSearch.post {
            SystemUtils.showSoftKeyBoard(applicationContext, binding.tvSearch)
        }

        binding.cancel.clicksThrottle()?.subscribe {
            dismiss()
        }

        // Clearing the text fires onTextChanged, which hides this button and reruns search with an
        // empty key, bringing back the browse lists.
        binding.btnEditClear.clicksThrottle()?.subscribe {
            binding.tvSearch.setText("")
        }

        binding.tvSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Every keystroke starts a new search with no debounce; search relies on cancelling
            // the previous one.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val key = s?.toString() ?: ""

                if (key.isNotEmpty()) {
                    binding.btnEditClear.visibility = View.VISIBLE
                } else {
                    binding.btnEditClear.visibility = View.GONE
                }

                search(key)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Returning true for the search action consumes it, so the keyboard's default handling
        // does not run. Results already follow the text changes.
        binding.tvSearch.setOnEditorActionListener { v, actionId, event ->
            actionId == EditorInfo.IME_ACTION_SEARCH
        }

        binding.pageList.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        )

        //添加了个空视图
        val headerHolderView = View(context)
        // A zero-width, one-pixel header is placed before the page list. The decoration takes a
        // section provider built for the ConcatAdapter, so its positions include this extra item.
        headerHolderView.layoutParams = RecyclerView.LayoutParams(0, 1)

        val adapter = ConcatAdapter(XXFViewAdapter(headerHolderView), selectPageAdapter)

        binding.pageList.adapter = adapter

        // The status is set before dispatch so that the dismiss that follows, from either branch,
        // skips the onDismiss callbacks.
        selectPageAdapter.setOnItemClickListener { baseAdapter, holder, view, position, item ->
            selectPageStatus = 2

            item?.let {
                // Ref and reference-collection blocks cannot be chosen. A toast is shown and the
                // dialog closes, and because the status is already 2 the listener gets no
                // callback.
                if (item.block.type != BlockType.Ref &&
                    item.block.type !=BlockType.REFERENCE_COLLECTION &&
                    item.block.type !=BlockType.REFERENCE_COLLECTION_PAGE) {
                    this.listener?.onSelect(this, item.block, selectStart, selectEnd)
                } else {
                    ToastUtils.showToast(applicationContext.getString(R.string.selectpagedialog_kt_str_1))
                    dismissAllowingStateLoss()
                }
            }
        }

        //设置标题 悬浮
        binding.pageList.addItemDecoration(
            ConcatSectionItemDecoration(
                selectPageAdapter.getSectionProviderForParent(adapter),
                Paint().apply {
                    // The first Paint draws the section titles in text_color_4 at the C3 size. The
                    // second fills the header background with the theme's main_color_w. The 38dp
                    // and 16dp values are the decoration's size arguments.
                    isAntiAlias = true
                    color = SkinCompatResources.getColor(context, R.color.text_color_4)
                    textSize = applicationContext.resources.getDimension(R.dimen.C3_14px_regular)
                },
                Paint().apply {
                    color = SkinCompatThemeUtils.getThemeAttrColor(
                        rootView.context,
                        R.attr.main_color_w
                    )
                    isAntiAlias = true
                },
                38f.dp,
                16f.dp
            )
        )

        // The initial load uses an empty keyword, so the dialog opens on the grouped browse list.
        search("")
    }

    private fun search(keyWord: CharSequence) {

        // Stops the previous search before starting a new one; only one search is live at a time.
        stopLastSearch?.let {
            it.invoke()
            stopLastSearch = null
        }

        if (TextUtils.isEmpty(keyWord)) {
            // Browse path. RootSubNodeGroupFunction splits the data into space, shared and private
            // lists. observeOn with delayError true delivers any values that arrived before an
            // error, and bindLifecycle ties the subscription to this dialog.
            val disposable = BlockRepository.getBox().flatMap(RootSubNodeGroupFunction(onlyCollectionView = onlyCollectionView)).map { notePageList ->
                val partition: TreeMap<Int, String> = TreeMap();
                val pages = mutableListOf<BlockDTO>()

                if (notePageList.spacePageList.isNotEmpty()) {
                    partition.put(pages.size, RootSubNodeGroup.SPACE.`getDisplayName`())
                    //强行筛选
                    val filter = notePageList.spacePageList.filter { dto ->
                        blockTypes == null || blockTypes.contains(dto.type)
                    }
                    // When blockTypes is null every page is kept; otherwise only pages whose type
                    // is listed.
                    pages.addAll(filter)
                }


                if (notePageList.sharedPageList.isNotEmpty()) {
                    partition.put(pages.size, RootSubNodeGroup.SHARED.`getDisplayName`())
                    val filter = notePageList.sharedPageList.filter { dto ->
                        blockTypes == null || blockTypes.contains(dto.type)
                    }
                    pages.addAll(filter)
                }

                if (notePageList.privatePageList.isNotEmpty()) {
                    partition.put(pages.size, RootSubNodeGroup.PRIVATE.`getDisplayName`())
                    //强行筛选
                    val filter = notePageList.privatePageList.filter { dto ->
                        blockTypes == null || blockTypes.contains(dto.type)
                    }
                    pages.addAll(filter)
                }

                // The space block travels with the lists so the result applier receives it
                // together with the headers.
                Triple<BlockDTO, MutableList<BlockDTO>, TreeMap<Int, String>>(
                    notePageList.space, pages, partition
                )
            }.flatMap { (space, pages, partition) ->
                Observable.just(pages).map(BlockToSearchResultMapFunction())
                    .map { searchList ->
                        Triple<BlockDTO, MutableList<SearchPageResultDto>, TreeMap<Int, String>>(
                            space,
                            searchList.toMutableList(),
                            partition
                        )
                    }
            }
                .observeOn(AndroidSchedulers.mainThread(), true)
                .bindLifecycle(this)
                .subscribe(SelectPageDialogEmptyKeywordResultApplier(keyWord, this@SelectPageDialog))

            // Disposing this subscription keeps a late browse result from replacing keyword
            // results.
            stopLastSearch = {
                disposable.dispose()
            }

        } else {
            // Keyword path. The loader is given an iterator over the search source and loads the
            // first page immediately. It receives the refresh layout and the shared adapter.
            val pagesObservable =
                BlockRepository.searchByPages(keyWord.toString(), onlyCollectionView = onlyCollectionView)

            val pageLoader = SelectPageDialogSearchPageLoader(this@SelectPageDialog, keyWord, binding.refreshLayout, selectPageAdapter)
            pageLoader.setDataSource(pagesObservable.iterator())
            pageLoader.loadNextPage()

            // For keyword searches, cancelling means stopping the loader rather than disposing a
            // subscription.
            stopLastSearch = {
                pageLoader.stopLoading()
            }
        }
    }


    /**
     * Implementers must provide the three-argument onSelect and onDismiss. The dialog itself calls
     * only the four-argument onSelect.
     */
    interface Listener {

        fun onSelect(noteDto: BlockDTO?, selectionStart: Int, selectionEnd: Int)

        /**
         * The default forwards the selection and then closes the dialog, allowing state loss so
         * that it can close after state is saved. An override that does not dismiss leaves the
         * dialog open.
         */
        fun onSelect(
            dialog: SelectPageDialog,
            selectBlock: BlockDTO?,
            selectionStart: Int,
            selectionEnd: Int,
        ) {
            this.onSelect(selectBlock, selectionStart, selectionEnd)
            dialog.dismissAllowingStateLoss()
        }

        fun onDismiss(selectionStart: Int, selectionEnd: Int)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Status 2 means a click already handled the outcome. Status 1 reports a null block,
        // meaning cancel. Any other value, including the initial 0, reports a plain dismiss with
        // the range.
        when (selectPageStatus) {
            1 -> {
                //笔记为空，代表取消
                this@SelectPageDialog.listener?.onSelect(this@SelectPageDialog, null, selectStart, selectEnd)
            }

            2 -> {

            }

            else -> {
                this@SelectPageDialog.listener?.onDismiss(selectStart, selectEnd)
            }
        }
    }


    /**
     * Shows the dialog under the fixed tag "SelectPage".
     */
    fun show(manager: FragmentManager) {
        this.show(manager, "SelectPage")
    }
}
