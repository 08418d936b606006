package com.next.space.cflow.table.ui.dialog

import com.next.space.cflow.arch.widget.SimplePageLoader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter

/**
 * 分页加载器：数据绑定后刷新「创建」入口及单选位置。
 */
class CommonSelectionDialogPageLoader internal constructor(
  private val dialog: CommonSelectionDialog<*>,
  private val keyword: String?,
  layout: SmartRefreshLayout,
  adapter: XXFRecyclerAdapter<*, *>
) : SimplePageLoader(layout, adapter) {
  override fun onBindData(page: Int, data: List<*>, hasMore: Boolean) {
    // Super runs first so the adapter holds the new page before the create entry and selection
    // index are recomputed; a null keyword becomes "".
    super.onBindData(page, data, hasMore)
    dialog.updateCreateItemButton(keyword.orEmpty())
    dialog.updateSingleSelectionIndex()
  }
}
