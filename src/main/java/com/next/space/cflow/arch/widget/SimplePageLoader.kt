package com.next.space.cflow.arch.widget

import androidx.viewbinding.ViewBinding
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter

/**
 * Pages a list into an adapter shown in a SmartRefreshLayout: pulling up loads the next page, the
 * first page replaces the list, and load-more stays on while pages remain.
 */
open class SimplePageLoader(
    private val layout: SmartRefreshLayout,
    adapter: XXFRecyclerAdapter<*, *>,
) : AbstractPageLoader<Any?>() {

    @Suppress("UNCHECKED_CAST")
    private val adapter = adapter as XXFRecyclerAdapter<ViewBinding, Any>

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

    override fun onBindData(page: Int, data: List<Any?>, hasMore: Boolean) {
        adapter.bindData(true, data.filterNotNull())
        layout.setEnableLoadMore(hasMore)
        if (!hasMore) layout.finishLoadMoreWithNoMoreData()
    }

    override fun getCurrentData(): List<Any?> = adapter.data.toList()
}
