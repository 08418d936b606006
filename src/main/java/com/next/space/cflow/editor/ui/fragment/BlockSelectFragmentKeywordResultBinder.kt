package com.next.space.cflow.editor.ui.fragment

import android.text.TextUtils
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.zenrorel.application.getApplicationContext
import io.reactivex.rxjava3.functions.Consumer

internal class BlockSelectFragmentKeywordResultBinder(
    private val keyWord: CharSequence?,
    private val fragment: BlockSelectFragment
) : Consumer<List<SearchPageResultDto>> {

    override fun accept(it: List<SearchPageResultDto>) {
        // 搜索框没有内容时不处理
        if (TextUtils.isEmpty(keyWord)) {
            return
        }
        fragment.listAdapter.keyWord = keyWord.toString()
        // The single section title depends on whether the search found anything: the empty-view
        // text when the list is empty.
        val title = if (it.isEmpty()) {
            getApplicationContext().getString(com.next.space.cflow.resources.R.string.item_empty_view_text_0)
        } else {
            getApplicationContext().getString(com.next.space.cflow.resources.R.string.fragment_trash_text_1)
        }
        // Old sections are cleared first so only this one title, at key 0, remains.
        fragment.listAdapter.clearSections()
        fragment.listAdapter.putSection(0, title)
        fragment.listAdapter.bindData(true, it)
    }
}
