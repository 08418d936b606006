package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.arch.widget.SimplePageLoader
import com.next.space.cflow.editor.ui.adapter.SelectPageBottomDialogListAdapter
import com.next.space.cflow.resources.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenrorel.application.applicationContext

class SelectPageDialogSearchPageLoaderClosure(private val owner: SelectPageDialog,
    private val keyWord: CharSequence,
    layout: SmartRefreshLayout,
    adapter: SelectPageBottomDialogListAdapter) : SimplePageLoader(layout, adapter) {
    override fun onBindData(page: Int, data: List<*>, hasMore: Boolean) {
        // The base loader runs before the adapter is rebound, and the keyword is set before
        // bindData so rows render with it.
        super.onBindData(page, data, hasMore)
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
