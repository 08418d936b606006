package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.arch.widget.AbstractPageLoader
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.ui.adapter.SelectPageBottomDialogListAdapter
import com.next.space.cflow.resources.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenrorel.application.applicationContext

/**
 * Pages the keyword search results into the dialog's list; the refresh layout drives the next
 * page and shows whether more pages exist.
 */
class SelectPageDialogSearchPageLoader(private val owner: SelectPageDialog,
    private val keyWord: CharSequence,
    private val layout: SmartRefreshLayout,
    private val adapter: SelectPageBottomDialogListAdapter) : AbstractPageLoader<SearchPageResultDto>() {

    init {
        layout.setEnableRefresh(false)
        layout.setOnLoadMoreListener { loadNextPage() }
    }

    override fun onSetDataSource() {
        layout.setEnableLoadMore(true)
        layout.resetNoMoreData()
    }

    override fun onLoadingStart(page: Int) {
        if (page == 0) layout.setEnableLoadMore(false)
    }

    override fun onLoadingEnd(page: Int) {
        layout.finishLoadMore()
        layout.finishRefresh()
    }

    override fun getCurrentData(): List<SearchPageResultDto> = adapter.data.toList()

    override fun onBindData(page: Int, data: List<SearchPageResultDto>, hasMore: Boolean) {
        layout.setEnableLoadMore(hasMore)
        if (!hasMore) layout.finishLoadMoreWithNoMoreData()
        // The keyword is set before bindData so rows render with it.
        owner.selectPageAdapter.keyWord = keyWord.toString()

        val sectionText = if (data.isEmpty()) {
            applicationContext.getString(R.string.item_empty_view_text_0)
        } else {
            applicationContext.getString(R.string.fragment_trash_text_1)
        }
        // Sections are cleared first so only one header, at position 0, remains; an empty page
        // shows the empty-view text instead.
        owner.selectPageAdapter.clearSections()
        owner.selectPageAdapter.putSection(0, sectionText)
        owner.selectPageAdapter.bindData(true, data)

    }
}
