/*
 * Shows a bottom-sheet picker that lets the user choose one item or several from a paged,
 * filterable list, optionally create a new item from the search text, and return the choice as the
 * component result. On view creation it builds a CustomBinding of view references, wires the
 * adapters and listeners, restores any preselected items and starts loading pages for an empty
 * filter. Single mode wraps the item adapter in SingleSelectionAdapter, which tracks one selected
 * position. Multi mode inserts a chip view per chosen item into a ConstraintLayout laid out by a
 * Flow helper, keeping multiSelectItems in step with those chips. The result is sent by the
 * title-bar buttons or, with saveWhenDismiss, on dismiss.
 */
package com.next.space.cflow.table.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.KeyboardUtils
import com.next.space.cflow.arch.widget.AbstractPageLoader
import com.next.space.cflow.arch.widget.TitleBar
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogCommonSelectionBinding
import com.next.space.cflow.editor.ui.adapter.StableViewAdapter
import com.next.space.cflow.table.ui.adapter.SingleSelectionAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import com.zenrorel.view.round.XXFRoundLayout
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import skin.support.widget.SkinCompatImageView
import kotlin.NotImplementedError
import kotlin.collections.firstOrNull

/**
 * dataSource maps a filter string to an iterable of page observables, read one page at a time by
 * the page loader. multiSelectable defaults to true whenever a selectedAdapter is given, and
 * filterable defaults to true whenever a filterHint is given. create turns the typed keyword into
 * an observable of a new item, or null to skip it.
 */
open class CommonSelectionDialog<T>(
    private val dataSource: (String) -> Iterable<Observable<List<T>>>,
    adapter: XXFRecyclerAdapter<out ViewBinding?, T>,
    private val selected: List<T>? = null,
    val selectionComparator: ((T, T) -> Boolean)? = null,
    selectedAdapter: XXFRecyclerAdapter<out ViewBinding?, T>? = null,
    private val multiSelectable: Boolean = selectedAdapter != null,
    private val title: String,
    private val filterHint: String? = null,
    private val filterable: Boolean = filterHint != null,
    private val create: ((String) -> Observable<T>?)? = null,
    private val defaultCreateText: CharSequence? = null,
    private val saveWhenDismiss: Boolean = false,
    @LayoutRes layoutId: Int = R.layout.dialog_common_selection,
) : BaseBottomDialogFragment<List<T>>(layoutId) {

    // Any binding type is accepted; the dialog only reads items and views, never the binding type.
    @Suppress("UNCHECKED_CAST")
    private val adapter = adapter as XXFRecyclerAdapter<ViewBinding?, T>

    /**
     * requireView() throws until the fragment has a view, so the first access must come after
     * onCreateView; onViewCreated satisfies this.
     */
    private val binding: CustomBinding by lazy {
        createCustomBinding()
    }

    /**
     * Used only in single mode, where it becomes the RecyclerView's content in place of the raw
     * item adapter.
     */
    private val singleSelectionAdapter: SingleSelectionAdapter<out XXFViewHolder<out ViewBinding, T>> by lazy {
        SingleSelectionAdapter(adapter)
    }

    /**
     * Seeded with the first preselected item and updated on each single-mode selection, so
     * updateSingleSelectionIndex can find it again after the data changes.
     */
    private var singleSelectedItem: T? = null

    /**
     * Mirrors the chips in flowContainer in display order; duplicates are rejected with equals,
     * not with selectionComparator.
     */
    private val multiSelectItems = mutableListOf<T>()

    /**
     * Only used to inflate and bind chip views for selected items; it holds no lasting data.
     */
    @Suppress("UNCHECKED_CAST")
    private val multiSelectionAdapter = selectedAdapter as XXFRecyclerAdapter<ViewBinding?, T>?

    private val concatAdapter: ConcatAdapter by lazy {
        // When creation is supported, the create row is placed at position 0 ahead of the items
        // through a StableViewAdapter.
        ConcatAdapter(if (multiSelectable) adapter else singleSelectionAdapter).apply {
            if (create != null) {
                binding.createNewItem?.apply {
                    this.isVisible = true
                    addAdapter(0, StableViewAdapter(this))
                }
            }
        }
    }

    /**
     * The create row is detached from its layout parent so it can be reused as a RecyclerView row.
     * Multi mode passes searchBoxMulti as both the container and the query field. Single mode
     * passes null for flowContainer and flow, so every chip method returns early.
     */
    protected open fun createCustomBinding(): CustomBinding {
        val binding = DialogCommonSelectionBinding.bind(requireView())
        //手动移除
        val createItem = binding.createNewItem
        val parent = (binding.createNewItem.parent as? ViewGroup)
        parent?.removeView(createItem)
        return if (multiSelectable) {
            binding.searchBoxSingle.makeGone()
            CustomBinding(
                binding.titleBar,
                binding.searchBoxMulti,
                binding.searchBoxMulti,
                binding.flowContainer,
                binding.flow,
                binding.refreshLayout,
                binding.recyclerView,
                createNewItem = createItem
            )
        } else {
            binding.flowContainer.isGone = true
            binding.divider.isGone = true
            CustomBinding(
                binding.titleBar,
                binding.searchBoxSingle,
                binding.searchBoxSingle.query,
                null,
                null,
                binding.refreshLayout,
                binding.recyclerView,
                createNewItem = createItem
            )
        }
    }

    /**
     * initView must run first because it installs the adapters and listeners that the preselection
     * and the first page load rely on.
     */
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        initView()
        addSelectedItems(selected)
        loadData("")
    }

    private fun initView() = with(binding) {
        recyclerView?.adapter = concatAdapter
        if (multiSelectable) {
            // Here the item adapter sits directly in the ConcatAdapter, so the click position
            // indexes straight into its data.
            adapter.setOnItemClickListener { _, _, _, position, _ ->
                addSelectionIndex(position)
                refreshSelectedFlow()
            }
        } else {
            // Here the position is resolved through the wrapping adapter from the clicked view.
            adapter.setOnItemClickListener { _, _, view, _, _ ->
                addSelectionIndex(singleSelectionAdapter.getAdapterPosition(view!!))
            }
            singleSelectionAdapter.onItemClickListener = {
                addSelectionIndex(it)
            }
        }

        // With saveWhenDismiss the cancel button is hidden, because onDismiss delivers the result
        // anyway.
        titleBar?.apply {
            this.title.text = this@CommonSelectionDialog.title
            if (saveWhenDismiss) {
                leftButton.makeGone()
            } else {
                leftButton.text = getApplicationContext().getString(com.next.space.cflow.resources.R.string.cancel)
            }
            rightButton.text = getApplicationContext().getString(com.next.space.cflow.resources.R.string.complete)
            // Cancel drops the view references and, unless saving on dismiss, reports a null
            // result.
            leftButton.clicksThrottle().subscribe {
                SystemUtils.hideSoftKeyBoard(requireActivity(), searchBoxQuery)
                binding.clear()
                dismiss()
                if (!saveWhenDismiss) {
                    setComponentResult(null)
                }
            }
            // The result is set before clear() and dismiss(), so it is captured while the
            // selection state is still readable.
            rightButton.clicksThrottle().subscribe {
                SystemUtils.hideSoftKeyBoard(requireActivity(), searchBoxQuery)
                if (!saveWhenDismiss) {
                    setComponentResult(selectedItems)
                }
                binding.clear()
                dismiss()
            }
        }
        // A filterable dialog opens the keyboard at once, and any scroll state change hides it
        // again.
        searchBoxContainer?.isVisible = filterable
        searchBoxQuery?.hint = filterHint ?: ""
        if (filterable) {
            searchBoxQuery?.apply {
                KeyboardUtils.showKeyboard(this, this@CommonSelectionDialog)
                recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        SystemUtils.hideSoftKeyBoard(requireActivity(), searchBoxQuery)
                    }
                })
            }
        }
        // Each text change starts a fresh page load for the new filter.
        searchBoxQuery?.textChanges()?.subscribe {
            loadData(it.toString())
        }
        // Delete on an empty query removes the last chip, which acts like backspace over the
        // chips. Enter is handled on key up and tries to create an item from the text. Returning
        // true consumes the event.
        searchBoxQuery?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                if (searchBoxQuery?.text.isNullOrEmpty()) {
                    removeLastSelectedView()
                    true
                } else {
                    false
                }
            } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                searchBoxQuery?.text?.let { createAndSelect(it.toString()) }
                true
            } else {
                false
            }
        }

        //创建
        createNewItem?.clicksThrottle()
            ?.observeOn(AndroidSchedulers.mainThread(), false)
            ?.subscribe {
                // After clear() the query field is null, so the keyword falls back to an empty
                // string.
                val keyword = searchBoxQuery?.text?.toString() ?: ""
                createAndSelect(keyword)
            }
    }

    /**
     * In save-on-dismiss mode the result is sent however the dialog closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (saveWhenDismiss) {
            setComponentResult(selectedItems)
        }
    }

    /**
     * Nothing happens when the keyword is empty and there is no default create text. A created
     * item is appended to the adapter and selected at its equals-based index. The query is reset
     * right away, without waiting for creation to finish, and that text change reloads the list
     * through the text-change subscription.
     */
    private fun createAndSelect(keyword: String) {
        if (keyword.isEmpty() && defaultCreateText.isNullOrEmpty()) {
            return
        }
        if (create != null) {
            create.invoke(keyword)?.subscribe {
                adapter.addItem(it)
                val position = adapter.data.indexOf(it)
                if (position != -1) {
                    addSelectionIndex(position)
                }
            }
            binding.searchBoxQuery?.setText("")
        }
    }

    /**
     * Single mode only remembers the first item. Multi mode builds one chip per item in list
     * order, so [a, b] yields chips a then b, and the chip adapter is emptied afterwards.
     */
    private fun addSelectedItems(data: List<T>?): Unit = with(binding) {
        if (data == null) return@with
        if (!multiSelectable) {
            singleSelectedItem = data.firstOrNull()
            return@with
        }
        multiSelectionAdapter?.apply {
            bindData(true, data)
            data.forEach {
                addMultiSelectionView(getSelectedItemViewContainer(it), it)
            }
            bindData(true, emptyList())
        }
    }

    /**
     * Maps the remembered single selection to its current index in the adapter data using
     * indexOfItem.
     */
    internal fun updateSingleSelectionIndex() {
        singleSelectedItem?.let {
            addSelectionIndex(adapter.data.indexOfItem(it))
        }
    }

    /**
     * Multi mode builds a chip that addMultiSelectionView keeps only if the item is new. Single
     * mode moves the highlight and records the item.
     */
    private fun addSelectionIndex(position: Int) {
        if (multiSelectable) {
            addMultiSelectionView(
                getSelectedItemViewContainer(adapter.getItem(position)!!),
                adapter.getItem(position)!!
            )
        } else {
            singleSelectionAdapter.selectedPosition = position
            singleSelectedItem = adapter.getItem(position)
        }
    }

    /**
     * Returns the first index where selectionComparator(candidate, item) holds, plain indexOf when
     * no comparator is set, and -1 when nothing matches.
     */
    private fun List<T>.indexOfItem(item: T): Int {
        return selectionComparator?.let {
            indexOfFirst { comparedItem -> it(comparedItem, item) }
        } ?: indexOf(item)

    }

    /**
     * Inserting at the search box's index keeps the search box after every chip. With children
     * [flow, search], the search box sits at index 1, so a new chip goes to 1 and the order
     * becomes [flow, chip, search]. The item is stored as a tag on the chip so it can be removed
     * later.
     */
    private fun addMultiSelectionView(view: View, item: T) = with(binding) {
        val flowContainer = flowContainer ?: return@with
        if (multiSelectItems.contains(item)) return@with
        multiSelectItems.add(item)
        view.setTag(R.id.tag_selected_item, item)
        flowContainer.addView(view, flowContainer.indexOfChild(searchBoxContainer))
        refreshSelectedFlow()
    }

    /**
     * Only the child directly before the search box is a candidate. The tag check stops non-chip
     * children, such as the Flow helper, from being removed.
     */
    private fun removeLastSelectedView() = with(binding) {
        if (flowContainer == null) return@with
        val index = (flowContainer?.indexOfChild(searchBoxContainer) ?: 0) - 1
        if (index < 0) return@with
        val taggedItem = flowContainer?.getChildAt(index)?.getTag(R.id.tag_selected_item)
        if (taggedItem != null) {
            flowContainer?.removeViewAt(index)
            @Suppress("UNCHECKED_CAST")
            multiSelectItems.remove(taggedItem as T)
            refreshSelectedFlow()
        }
    }

    /**
     * Flow lays out its referenced ids in order, so every child except the Flow itself is
     * referenced in child order, keeping the chips before the search box.
     */
    private fun refreshSelectedFlow(): Unit = with(binding) {
        if (flowContainer == null || flow == null) return@with
        flow?.referencedIds = flowContainer?.children?.filter { it != flow }?.map { it.id }?.toList()
            ?.toIntArray()
        flow?.requestLayout()
    }

    /**
     * Multi mode returns the live multiSelectItems list itself. Single mode returns a one-item
     * list, or an empty list when no position is selected (null or negative).
     */
    private val selectedItems: List<T>
        get() {
            val binding = binding
            return if (multiSelectable) {
                multiSelectItems
            } else {
                val adapterPosition = singleSelectionAdapter.selectedPosition
                if (adapterPosition != null && adapterPosition >= 0) {
                    adapter.getItem(adapterPosition)?.let { listOf(it) }.orEmpty()
                } else {
                    emptyList()
                }
            }
        }

    /**
     * Throws NotImplementedError without a chip adapter; subclasses may override. The item is
     * briefly inserted at index 0 so a real view holder can be created and bound, then removed,
     * leaving only the detached root view.
     */
    protected open fun getSelectedItemView(item: T, parent: ViewGroup): View {
        if (multiSelectionAdapter == null) {
            throw NotImplementedError()
        }

        // temporarily put the item into the adapter to inflate and bind its view
        multiSelectionAdapter.addItem(0, item)
        val itemType = multiSelectionAdapter.getItemViewType(0)
        val viewHolder = multiSelectionAdapter.onCreateViewHolder(parent, itemType)
        multiSelectionAdapter.bindViewHolder(viewHolder, 0)
        val itemView = viewHolder.binding!!.root
        multiSelectionAdapter.removeItem(0)
        return itemView
    }

    /**
     * The container gets a generated id because Flow references children by id. The 20dp end
     * margin leaves room for the delete icon, which sits at end-center.
     */
    protected open fun getSelectedItemViewContainer(item: T): View {
        val container = XXFRoundLayout(requireContext()).also {
            it.id = View.generateViewId()
            it.radius = 2f.dp
        }
        val itemView = getSelectedItemView(item, container)
        container.addView(itemView)
        (itemView.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = 20.dp
        itemView.layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
        val deleteButton = SkinCompatImageView(requireContext()).also {
            it.setImageResource(com.next.space.cflow.resources.R.drawable.ic_line_search_cancel)
            it.setOnClickListener(removeSelected)
        }
        container.addView(
            deleteButton,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
        )
        return container
    }

    /**
     * The delete icon's parent is the chip container, which holds the item tag, so removing that
     * container and its tagged item keeps the chips and the list in step.
     */
    private val removeSelected = View.OnClickListener {
        val parentContainer = binding.flowContainer ?: return@OnClickListener
        val rootView = it.parent as View
        parentContainer.removeViewAt(parentContainer.indexOfChild(rootView))
        val data = rootView.getTag(R.id.tag_selected_item)
        multiSelectItems.remove(data)
        refreshSelectedFlow()
    }

    // The page loader works on untyped items; the pages it loads are this dialog's T.
    private var pageLoader: AbstractPageLoader<Any?>? = null
    private var loadingPage: Disposable? = null

    /**
     * Any running loader is stopped, and a new loader is built for each filter with one first page
     * requested. The cast to an untyped iterator relies on generic type erasure.
     */
    private fun loadData(filter: String) {
        pageLoader?.stopLoading()
        // Like the other binding users, nothing loads once the binding has been cleared.
        val refreshLayout = binding.refreshLayout ?: return
        pageLoader = CommonSelectionDialogPageLoader(
            this,
            filter,
            refreshLayout,
            adapter
        )
        @Suppress("UNCHECKED_CAST")
        val dataSourceIterator = dataSource(filter).iterator() as Iterator<Observable<List<Any?>>>
        pageLoader?.apply {
            setDataSource(dataSourceIterator)
            loadNextPage()
        }
    }

    /**
     * The create row shows when the keyword is non-blank or default text exists. Otherwise it is
     * hidden and shrunk to 1 pixel high.
     */
    internal open fun updateCreateItemButton(keyword: CharSequence) = with(binding) {
        if (create == null || createNewItem == null) return@with
        val hasKeyword = keyword.isNotBlank() || !defaultCreateText.isNullOrEmpty()
        createNewItem?.isVisible = hasKeyword
        createNewItem?.layoutParams =
            createNewItem?.layoutParams?.also { it.height = if (hasKeyword) 44.dp else 1 }
        if (hasKeyword) {
            createNewItem?.text = getCreateNewItemText(keyword)
        }
    }

    /**
     * A non-empty default text always wins; otherwise a fixed prefix is followed by the keyword.
     */
    protected open fun getCreateNewItemText(keyword: CharSequence): CharSequence {
        return defaultCreateText?.takeIf { it.isNotEmpty() } ?: "创建 $keyword"
    }

    /**
     * The fields are nullable vars so clear() can drop every view reference, and each user checks
     * for null before touching a view.
     */
    class CustomBinding(
        var titleBar: TitleBar?,
        var searchBoxContainer: View?,
        var searchBoxQuery: EditText?,
        var flowContainer: ConstraintLayout?,
        var flow: Flow?,
        var refreshLayout: SmartRefreshLayout?,
        var recyclerView: RecyclerView?,
        var createNewItem: TextView?,
    ) {
        fun clear() {
            titleBar = null
            searchBoxContainer = null
            searchBoxQuery = null
            flowContainer = null
            flow = null
            refreshLayout = null
            recyclerView = null
            createNewItem = null
        }
    }
}
