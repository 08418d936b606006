/*
 * Shows custom-template search results in a RecyclerView, with the search status bar as a header
 * row above the template items. A ConcatAdapter joins the two adapters, and the layout manager is
 * told which positions belong to the header. bindData turns blocks into template items paired with
 * their categories, then updates the list, the query label and the empty or content state on the
 * main thread. It relies on onViewCreated having already set up the list.
 */
package com.next.space.cflow.template.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ConcatAdapter

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.widget.removeFromParent
import com.next.space.cflow.editor.ui.adapter.StableViewAdapter
import com.next.space.cflow.editor.utils.getAdapterByItemPosition
import com.next.space.cflow.resources.R
import com.next.space.cflow.template.ui.adapter.TemplateCustomItemAdapter
import com.next.space.cflow.template.ui.adapter.initItemClickListener
import com.next.space.cflow.template.ui.common.CustomTemplateItemBuilder
import com.next.space.cflow.template.ui.common.createCustomTemplateLayoutManager
import com.zenrorel.application.activity.KEY_COMPAT_PARAM
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.loading.ViewState

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * 自定义模板
 */
class TemplateCustomSearchFragment : BaseTemplateSearchListFragment() {
    /**
     * Read once from the host activity's intent and handed to the item click listener. It is an
     * empty string when there is no activity, intent or extra.
     */
    private val emptyPageId: String by lazy {
        activity?.intent?.getStringExtra(KEY_COMPAT_PARAM).orEmpty()
    }
    /**
     * Lazy, so the click listener is attached exactly once, on first use.
     */
    private val adapter by lazy {
        val adapter = TemplateCustomItemAdapter()
        adapter.initItemClickListener(this, emptyPageId)
        return@lazy adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() = with(binding) {
        // The status bar is detached from its layout so StableViewAdapter can show it as the first
        // list row.
        searchStatusBar.removeFromParent()
        val stableAdapter = StableViewAdapter(searchStatusBar)
        val concatAdapter = ConcatAdapter(stableAdapter, adapter)
        recyclerView.adapter = concatAdapter
        // The lambda is true for any position outside the template adapter, which here is only the
        // header row.
        recyclerView.layoutManager = createCustomTemplateLayoutManager(requireContext()) { position ->
            val positionAdapter = concatAdapter.getAdapterByItemPosition(position)
            positionAdapter != adapter
        }
        emptyView.text = getString(R.string.common_empty_content)
        // Registers the container shown by showEmptyView.
        stateLayout.setViewForState(emptyViewContainer, ViewState.VIEW_STATE_EMPTY, false)
    }

    fun bindData(query: String, list: List<BlockDTO>) {
        val builder = CustomTemplateItemBuilder.newInstance()
        // Repeated equal results are dropped, and errors are delayed until the main thread and
        // shown centered. The subscription ends at ON_PAUSE.
        builder.blockToItems(list)
            .flatMap { builder.templatePairWithCategory(it, false, null) } //关联category
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer(
                XXF.getErrorHandler(),
                Gravity.CENTER,
                ErrorNoFilter
            ))
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                // The query label changes together with the items. An empty list shows the empty
                // view.
                adapter.bindData(true, it)
                binding.searchStatusQuery.text = query
                if (it.isEmpty()) {
                    showEmptyView()
                } else {
                    showContent()
                }
            }
    }
}
