/*
 * Base fragment for template search results that switches one state layout between loading, empty
 * and content views. When the view is created, the empty container and progress bar are registered
 * as that state layout's views. Subclasses then call the show methods to pick what is visible. The
 * binding is delegated to the view's lifetime, so these calls only work while the view exists.
 */
package com.next.space.cflow.template.ui.fragment

import android.os.Bundle
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.widget.removeFromParent
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentTemplateSearchListBinding
import com.zenrorel.view.loading.ViewState

open class BaseTemplateSearchListFragment : BaseFragment<Unit>(R.layout.fragment_template_search_list) {
    protected val binding by viewBinding(FragmentTemplateSearchListBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    /**
     * A view can have only one parent. So each view is taken out of its place in the inflated
     * layout before it is given to the state layout for its state.
     */
    private fun initView() {
        binding.emptyViewContainer.removeFromParent()
        binding.stateLayout.setViewForState(binding.emptyViewContainer, ViewState.VIEW_STATE_EMPTY, false)
        binding.progressBar.removeFromParent()
        binding.stateLayout.setViewForState(binding.progressBar, ViewState.VIEW_STATE_LOADING, false)
    }

    fun showLoading() {
        binding.stateLayout.setViewState(ViewState.VIEW_STATE_LOADING)
    }

    fun showEmptyView() {
        binding.stateLayout.setViewState(ViewState.VIEW_STATE_EMPTY)
    }

    /**
     * Both content methods use the content state and differ only in the status bar and list. This
     * one shows them.
     */
    fun showContent() {
        binding.stateLayout.setViewState(ViewState.VIEW_STATE_CONTENT)
        binding.searchStatusBar.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.VISIBLE
    }

    /**
     * This one hides the status bar and list, which leaves the content area blank without
     * switching to the empty view.
     */
    fun showNothing() {
        binding.stateLayout.setViewState(ViewState.VIEW_STATE_CONTENT)
        binding.searchStatusBar.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
    }
}
