/*
 * Shows official template search results in a RecyclerView whose first row is the search status
 * bar, taken out of its layout and wrapped in a StableViewAdapter ahead of the template adapter in
 * a ConcatAdapter. onViewCreated sets up the list, the empty-view text and the feedback button
 * once. After that, each bindData call turns the given blocks into template items on a builder
 * stream, then fills the adapter and switches between the empty and content states on the main
 * thread.
 */
package com.next.space.cflow.template.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ConcatAdapter
import com.jakewharton.rxbinding4.view.clicks
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.fragment.WebViewFragment
import com.next.space.cflow.arch.widget.removeFromParent
import com.next.space.cflow.editor.ui.adapter.StableViewAdapter
import com.next.space.cflow.editor.utils.getAdapterByItemPosition
import com.next.space.cflow.template.model.TemplateItem
import com.next.space.cflow.template.ui.adapter.TemplateOfficialItemAdapter
import com.next.space.cflow.template.ui.adapter.initItemClickListener
import com.next.space.cflow.template.ui.common.OfficialTemplateItemBuilder
import com.next.space.cflow.template.ui.common.createOfficialTemplateLayoutManager
import com.zenrorel.application.activity.KEY_COMPAT_PARAM
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

class TemplateOfficialSearchFragment : BaseTemplateSearchListFragment() {
    /**
     * Built on first use. Passing emptyPageId to the click listener forces that lazy read too, so
     * the fragment must be attached by then.
     */
    private val adapter: TemplateOfficialItemAdapter by lazy {
        TemplateOfficialItemAdapter().apply {
            initItemClickListener(this@TemplateOfficialSearchFragment, emptyPageId)
        }
    }

    private val emptyPageId: String by lazy {
        // Falls back to an empty string when there is no host activity or the intent lacks the
        // extra.
        activity?.intent?.getStringExtra(KEY_COMPAT_PARAM).orEmpty()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView(): Disposable {
        // The status bar is detached from its parent first, because a View can have only one
        // parent and it is about to become a list row.
        binding.searchStatusBar.removeFromParent()

        val headerAdapter = StableViewAdapter(binding.searchStatusBar)

        // Putting the header adapter first puts the status bar at position 0, so it scrolls with
        // the results.
        val concatAdapter = ConcatAdapter(headerAdapter, adapter)

        binding.recyclerView.apply {
            setAdapter(concatAdapter)

            // true for rows that don't belong to the template adapter (the search status header)
            layoutManager = createOfficialTemplateLayoutManager(requireContext()) {
                // The qualified this is needed because inside apply a bare adapter would resolve
                // to RecyclerView's own adapter, which is the ConcatAdapter.
                concatAdapter.getAdapterByItemPosition(it) != this@TemplateOfficialSearchFragment.adapter
            }
        }

        binding.emptyView.text =
            getString(com.next.space.cflow.resources.R.string.editor_template_no_search_result)

        // Clicks open the feedback page in a WebViewFragment. When findSafeNavController returns
        // null, the click does nothing.
        binding.feedback.visibility = View.VISIBLE
        return binding.feedback.clicks().subscribe {
            findSafeNavController()?.navigation(
                WebViewFragment.newInstance("https://feedback.example/form/template-search")
            )
        }
    }

    fun bindData(
        query: String,
        list: List<BlockDTO>
    ) {
        // Consecutive equal item lists are dropped. Errors are delayed past pending items and
        // shown centred by the UI error handler. The subscription ends at ON_PAUSE.
        OfficialTemplateItemBuilder.newInstance()
            .map { it.blocksToItems(list, showCategory = false) }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer<List<TemplateItem>>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                adapter.bindData(true, it)
                // The query text is set on every emission, so it updates together with the
                // results.
                binding.searchStatusQuery.text = query
                // An empty result, such as a query that matched nothing, shows the empty view
                // instead of an empty list.
                if (it.isEmpty()) {
                    showEmptyView()
                } else {
                    showContent()
                }
            }
    }
}
